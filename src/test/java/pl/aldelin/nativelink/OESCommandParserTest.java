package pl.aldelin.nativelink;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class OESCommandParserTest {
    private final List<Integer> packets = new ArrayList<>();
    private final OESCommandParser parser = new OESCommandParser();

    {
        parser.Init(8096, new OESCommandParserListener() {
            public int SendDataCallback(byte[] buff, int startOf, int len) {
                return len;
            }

            public int OnPacketCallback(int commandId, byte[] payload, int payload_len) {
                packets.add(commandId);
                return 0;
            }
        });
    }

    /**
     * Sends a command that waits for ACK or NAK while the given byte arrives, and gives what the
     * wait returned.
     */
    private int waitForAckWhile(byte arriving) throws InterruptedException {
        OESAsyncResponseWaiter waiter = new OESAsyncResponseWaiter();
        waiter.RespondType = OESCommandParser.OES_CMD_PARSER_RESP_TYPE_ACKORNAK;
        waiter.RespondBuffer = new byte[]{0};
        Thread daemon = new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            parser.IncommingData(new byte[]{arriving}, 1);
        });
        daemon.start();
        int answered = parser.SendCommandAndWaitForRespond(110, new byte[]{' '}, 1, waiter, 1000);
        daemon.join();
        return answered;
    }

    @Test
    public void anAckAnswersOnlyTheCommandWaitingWhenItArrives() throws Exception {
        // an ACK that came with no command waiting does not answer a later one
        parser.IncommingData(new byte[]{0x06}, 1);
        assertEquals(0, waitForAckWhile((byte) 'X'));

        // a packet whose checksum byte is the start byte: the next ACK still answers its command
        byte[] packet = {0x01, 112, 1, (byte) ~1, 0, (byte) ~0, 0, 0};
        packet[6] = (byte) (1 - parser.CalculateChecksum(packet, 0, 6));
        packet[7] = parser.CalculateChecksum(packet, 0, 7);
        assertEquals(1, packet[7]);
        parser.IncommingData(packet, packet.length);
        assertEquals(List.of(112), packets);
        assertEquals(1, waitForAckWhile((byte) 0x06));
    }
}
