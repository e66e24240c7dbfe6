/*
 * Shows an image file: the path comes in the "name" intent extra, is decoded with BitmapFactory
 * and set on the layout's image view.
 */
package pl.aldelin.taxircpservis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class NewPrintout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_printout);
        String name = "";
        Bundle extras = getIntent().getExtras();
        // With no extras the path stays empty, decodeFile gives null, and the view shows nothing.
        if (extras != null)
            name = extras.getString("name");

        Bitmap bitmap = BitmapFactory.decodeFile(name);
        ImageView image = findViewById(R.id.imageView);
        image.setImageBitmap(bitmap);
    }

}
