/*
 * A Gson bean holding a time as a seconds count and a nanos count, mapped from keys of the same
 * names; both are boxed, so missing keys stay null.
 */
package pl.aldelin.logs.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Timestamp {

    @SerializedName("seconds")
    @Expose
    private Long seconds;

    @SerializedName("nanos")
    @Expose
    private Long nanos;

    public Long getSeconds() {
        return seconds;
    }

    public void setSeconds(Long seconds) {
        this.seconds = seconds;
    }

    public Long getNanos() {
        return nanos;
    }

    public void setNanos(Long nanos) {
        this.nanos = nanos;
    }

}
