/*
 * Callback for a dialog button press, with the pressed button and dialog type.
 */
package pl.aldelin.taxircpservis;

import android.content.DialogInterface;

public interface OnMsgResultListener {
      //just regular click event
        void onClick(DialogInterface dialogInterface, int btnPressed, int dialogType);
}
