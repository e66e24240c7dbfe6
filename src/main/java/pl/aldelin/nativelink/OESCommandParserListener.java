/*
 * Callbacks OESCommandParser uses to write bytes and deliver complete frames.
 */
package pl.aldelin.nativelink;

public interface OESCommandParserListener {
	public int SendDataCallback(byte[] buff, int startOf, int len);
	public int OnPacketCallback(int commandId, byte[] payload, int payload_len);
}
