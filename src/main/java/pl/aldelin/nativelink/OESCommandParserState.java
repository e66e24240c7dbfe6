/*
 * State values for OESCommandParser.IncommingData, in the order a frame is read.
 */
package pl.aldelin.nativelink;

public interface OESCommandParserState
{
	public byte WAIT_FOR_START			= 0;
	public byte WAIT_FOR_HEADER_COMPLETE = 1;
	public byte WAIT_FOR_END			= 2;
}
