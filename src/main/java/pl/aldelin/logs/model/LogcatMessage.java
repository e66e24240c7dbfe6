/*
 * Pairs a Header with a message text for Gson; only the header can be read back, and the message
 * can only be set.
 */
package pl.aldelin.logs.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogcatMessage {
    @SerializedName("header")
    @Expose
    private Header header;

    @SerializedName("message")
    @Expose
    private String message;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
