/*
 * Write-only data holder that Gson maps to JSON: every field has a setter but no getter, and each
 * @SerializedName key repeats its field's name. The Boolean and Long fields are boxed, so they
 * stay null until set, and Gson leaves null fields out of its output unless it is built with
 * serializeNulls.
 */
package pl.aldelin.logs.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {
    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("serialNumber")
    @Expose
    private String serialNumber;

    /**
     * Boxed, so null means never set, which is different from false; isEmulator works the same
     * way.
     */
    @SerializedName("isOnline")
    @Expose
    private Boolean isOnline;

    @SerializedName("release")
    @Expose
    private String release;

    /**
     * sdk and featureLevel are Long rather than long, so an unknown level can stay null instead of
     * reading as 0.
     */
    @SerializedName("sdk")
    @Expose
    private Long sdk;

    @SerializedName("featureLevel")
    @Expose
    private Long featureLevel;

    @SerializedName("model")
    @Expose
    private String model;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("isEmulator")
    @Expose
    private Boolean isEmulator;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void setSdk(Long sdk) {
        this.sdk = sdk;
    }

    public void setFeatureLevel(Long featureLevel) {
        this.featureLevel = featureLevel;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsEmulator(Boolean isEmulator) {
        this.isEmulator = isEmulator;
    }
}
