/*
 * A top-level Gson bean that pairs one Metadata object with the list of LogcatMessage entries read
 * from the keys metadata and logcatMessages.
 */
package pl.aldelin.logs.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LogCollection {

    @SerializedName("metadata")
    @Expose
    private Metadata metadata;
    /**
     * Starts empty, so a new instance, or JSON without this key, yields an empty list instead of
     * null.
     */
    @SerializedName("logcatMessages")
    @Expose
    private List<LogcatMessage> logcatMessages = new ArrayList<LogcatMessage>();

    /**
     * 
     * @return
     *     The metadata
     */
    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * 
     * @param metadata
     *     The metadata
     */
    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    /**
     * 
     * @return
     *     The logcatMessages
     */
    public List<LogcatMessage> getLogcatMessages() {
        return logcatMessages;
    }

    /**
     * 
     * @param logcatMessages
     *     The logcatMessages
     */
    public void setLogcatMessages(List<LogcatMessage> logcatMessages) {
        // Keeps the caller's list itself, not a copy.
        this.logcatMessages = logcatMessages;
    }

}
