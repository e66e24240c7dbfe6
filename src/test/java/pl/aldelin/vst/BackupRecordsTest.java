/*
 * Feeds documents into the stub register and follows them to the stub server. It checks the send
 * cursor OFP_SEND_JPK, the record count and the three-part layout of each stored record. Later
 * passes of the same running service pick up new documents, stop at one whose content cannot be
 * read, and mark fiscal mode closed once the register reports a fiscal stop.
 */
package pl.aldelin.vst;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import pl.aldelin.Hosts;
import pl.aldelin.taxircpservis.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class BackupRecordsTest {

    @Test
    public void registerRecordsReachTheServerAndTheCursorMoves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.start();
        Hosts.readyForBackup(app);
        for (int i = 1; i <= 5; i++)
            Hosts.register.addDocument(1, "PARAGON " + i);
        Hosts.startService();

        Hosts.waitFor("cursor on the last record", 60, () -> "5".equals(Utils.getVSTCfgValue("OFP_SEND_JPK", null, app)));
        // Server records are grouped by the stored OFP_ID and keyed by record number. This map is
        // kept and checked again later, so it must be the very map the stub keeps adding to.
        TreeMap<Long, List<JsonObject>> stored = Hosts.server.records.get(Utils.getVSTCfgValue("OFP_ID", null, app));
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L, 4L, 5L)), stored.keySet());
        // master, content and closing part of each record
        assertEquals(Arrays.asList(1, 0x101, 0x201), stored.get(4L).stream().map(r -> r.get("DOC_TYPE").getAsInt()).collect(java.util.stream.Collectors.toList()));
        // The DATA of the content part is URL-safe Base64 of the document text.
        assertEquals("PARAGON 4", new String(Base64.getUrlDecoder().decode(stored.get(4L).get(1).get("DATA").getAsString()), StandardCharsets.UTF_8));
        assertEquals("5", Utils.getVSTCfgValue("OFP_JPK_COUNT", null, app));
        // Every record has been sent, yet the export flag is 0. In BackupTokenTest, where a fiscal
        // stop is set, it turns 1.
        assertEquals("0", Utils.getVSTCfgValue("OFP_EXPORT_DONE", null, app));

        // a record printed later goes out on a later pass
        Hosts.register.addDocument(1, "PARAGON 6");
        Hosts.waitFor("cursor on the new record", 60, () -> "6".equals(Utils.getVSTCfgValue("OFP_SEND_JPK", null, app)));
        assertEquals(6, stored.size());

        // a record whose content the register cannot read ends the batch; the one before it still goes out
        Hosts.register.addDocument(1, "PARAGON 7");
        // A null content stands for an unreadable eighth record, and the wait is only for record
        // 7.
        Hosts.register.addDocument(1, null);
        Hosts.waitFor("record before the unreadable one sent", 60, () -> stored.containsKey(7L));

        // once the register's fiscal mode has ended and everything is sent
        Hosts.register.fiscalStop = "2026-12-01 10:00:00";
        Hosts.waitFor("fiscal mode closed", 60, () -> "TRUE".equals(Utils.getVSTCfgValue("OFP_FISCAL_MODE_CLOSED", null, app)));
    }
}
