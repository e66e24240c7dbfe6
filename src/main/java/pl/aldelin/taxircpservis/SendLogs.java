/*
 * Gson model whose only field, marked @Expose, maps the JSON key FilesToSend to a list of
 * FilesToSend entries.
 */
package pl.aldelin.taxircpservis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SendLogs {

    @SerializedName("FilesToSend")
    @Expose
    private List<FilesToSend> filesToSend;

    public List<FilesToSend> getFilesToSend() {
        return filesToSend;
    }

    public void setFilesToSend(List<FilesToSend> filesToSend) {
        this.filesToSend = filesToSend;
    }
}
