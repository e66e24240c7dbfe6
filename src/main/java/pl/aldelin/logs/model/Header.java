/*
 * Carries the level, process and thread ids, application id, process name, tag and time of one log
 * record as a Gson bean. Each field maps to the JSON key named in its SerializedName, and Expose
 * keeps it when Gson is set to handle only exposed fields.
 */
package pl.aldelin.logs.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Header {
    @SerializedName("logLevel")
    @Expose
    private String logLevel;

    /**
     * The ids are boxed Long, so a key missing from the JSON leaves null rather than 0.
     */
    @SerializedName("pid")
    @Expose
    private Long pid;

    @SerializedName("tid")
    @Expose
    private Long tid;

    @SerializedName("applicationId")
    @Expose
    private String applicationId;

    @SerializedName("processName")
    @Expose
    private String processName;

    @SerializedName("tag")
    @Expose
    private String tag;

    /**
     * A nested object with separate seconds and nanos counts.
     */
    @SerializedName("timestamp")
    @Expose
    private Timestamp timestamp;

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public Long getTid() {
        return tid;
    }

    public void setTid(Long tid) {
        this.tid = tid;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

}
