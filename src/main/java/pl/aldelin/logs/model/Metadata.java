/*
 * Gson-mapped metadata: a filter string, a list of project application ids and a nested Device.
 * Only the device can be read back.
 */
package pl.aldelin.logs.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Metadata {
    @SerializedName("filter")
    @Expose
    private String filter;

    @SerializedName("projectApplicationIds")
    @Expose
    private List<String> projectApplicationIds;

    @SerializedName("device")
    @Expose
    private Device device;

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * The list is stored as passed, not copied, so later changes the caller makes to it show up
     * here.
     */
    public void setProjectApplicationIds(List<String> projectApplicationIds) {
        this.projectApplicationIds = projectApplicationIds;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
