/*
 * Packet of JPKDocRead records. A Gson that honours @Expose leaves lastJpkid and packetsCount out
 * of both output and input, and it also skips Records, which has no mark.
 */
package pl.aldelin.vst.types;

import com.google.gson.annotations.Expose;

import java.util.List;

import pl.aldelin.bill.printer.types.JPKDocRead;

public class PmReaderPack {
    @Expose(serialize = false, deserialize = false)
    public long lastJpkid;
    @Expose(serialize = false, deserialize = false)
    public long packetsCount;

    public List<JPKDocRead> Records;
}
