/*
 * Holds one request's expected reply kind, reply buffer and signal flag for OESCommandParser.
 */
package pl.aldelin.nativelink;

public class  OESAsyncResponseWaiter
{
	public int RespondLen ;
	public byte[] RespondBuffer;
	public int RespondBufferLen ;
	public int ExpectedRespondCharOrCommandId ;
	public int RespondType;

	public int _InternalSignaled;
	public long RespondLag;
}
