package pl.aldelin.taxircpservis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the SENDLOGS task's "FilesToSend" list: the path of a log file to send.
 */
public class FilesToSend {

    @SerializedName("FilePattern")
    @Expose
    private String filePattern;

    public String getFilePattern() {
        return filePattern;
    }
}
