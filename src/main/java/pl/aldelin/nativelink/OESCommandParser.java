/*
 * Frames, sends and parses a byte protocol where each frame is a 0x01 start byte, a command byte,
 * a 16-bit length sent as low byte and high byte each followed by its bitwise complement, the
 * payload, and an 8-bit sum of all preceding bytes. IncommingData appends received bytes to one
 * buffer and runs a three-state machine, handing complete frames to a pending
 * OESAsyncResponseWaiter or to the listener. SendCommandAndWaitForRespond registers one waiter,
 * sends through SendPacket and polls until IncommingData signals it, both sides locking on the
 * parser. Init must run first, since it allocates the buffer and stores the listener.
 */
package pl.aldelin.nativelink;

import java.util.Calendar;

public class OESCommandParser
{
	OESAsyncResponseWaiter AsyncResponseWaiter; 
	static final int PACKET_START_DESC = 0x01;
	byte[] PacketBuffer; 
	int PacketBufferSize;
	int PacketBufferEndPos; 
	int DataBeginPos; 

	int 	ParserState;
	public static final int PACKET_PAYLOAD_MAX_SIZE = 2048;
	static final int PARSER_HEADER_LEN		= 6;
	static final int PARSER_STATE_WAIT_FOR_START = 0;
	static final int PARSER_STATE_WAIT_FOR_HEADER_COMPLETE = 1;
	static final int PARSER_STATE_WAIT_FOR_END = 2;
	public static final int  OES_CMD_PARSER_RESP_TYPE_NONE = 0;
	public static final int  OES_CMD_PARSER_RESP_TYPE_PACKET = 1;
	public static final int  OES_CMD_PARSER_RESP_TYPE_ONECHAR = 2; 
	public static final int  OES_CMD_PARSER_RESP_TYPE_ACKORNAK = 3; 


	int PacketPayloadLen;
	OESCommandParserListener Listener = null;	

	public int Init(int packetBufferSize, OESCommandParserListener listener)
	{
		PacketBuffer = new byte[packetBufferSize];
		PacketBufferSize = packetBufferSize;
		ParserState = OESCommandParserState.WAIT_FOR_START;
		PacketBufferEndPos = 0;
		DataBeginPos = 0;
		Listener = listener;
		return 0;
	}

	/**
	 * Adds into a byte, so the sum wraps modulo 256: header 01 10 02 FD 00 FF with payload 41 42
	 * totals 0x292 and gives 0x92.
	 */
	public byte CalculateChecksum(byte[] buff, int startOf,	int len)
	{
		int i;
		byte sum = 0;
		for (i = startOf; i < startOf + len; i++)
		{
			sum += buff[i];
		}

		return sum;
	}

	/**
	 * Returns how many input bytes were accepted, which is fewer than buffSize when the buffer
	 * lacks room.
	 */
	public int  IncommingData(byte[] buff, int buffSize)
	{

		// If the frame start has drifted past 100 or fewer than 100 bytes remain free, everything
		// buffered is dropped and the overflow count rises before the new bytes are added.
		if (DataBeginPos > 100 || PacketBufferEndPos > PacketBufferSize - 100)
		{
			ParserState = OESCommandParserState.WAIT_FOR_START;
			PacketBufferEndPos = 0;
			DataBeginPos = 0;
			Statistic_BufferOverFlowError++;
		}

		if (buff.length > PacketBufferSize - PacketBufferEndPos)
			buffSize = PacketBufferSize - PacketBufferEndPos;

		System.arraycopy(buff, 0, PacketBuffer, PacketBufferEndPos, buffSize);
		PacketBufferEndPos += buffSize;

		boolean needCont;
		// A state sets needCont when it made progress, so one call can parse several frames from
		// the same buffer.
		do
		{
			needCont = false;

			switch (ParserState)
			{
			case OESCommandParserState.WAIT_FOR_START:
				for (int i = DataBeginPos; i < PacketBufferEndPos; i++)
				{
					if (PacketBuffer[i] == PACKET_START_DESC)
					{
						DataBeginPos = i;
						ParserState = OESCommandParserState.WAIT_FOR_HEADER_COMPLETE;
						needCont = true;
						break;
					}
					else
					{
						// Bytes outside frames can answer a pending waiter: a one-char waiter
						// matches its expected byte, and an ACK/NAK waiter takes 0x06 or 0x15 and
						// stores it in RespondBuffer[0].
						synchronized (this)
						{							
							if (AsyncResponseWaiter != null && AsyncResponseWaiter._InternalSignaled == 0)
							{
								if (AsyncResponseWaiter.RespondType == OES_CMD_PARSER_RESP_TYPE_ONECHAR)
								{
									if (PacketBuffer[i] == (byte) AsyncResponseWaiter.ExpectedRespondCharOrCommandId)
									{
										AsyncResponseWaiter._InternalSignaled = 1;
									}
								}
								else if (AsyncResponseWaiter.RespondType == OES_CMD_PARSER_RESP_TYPE_ACKORNAK)
								{
									if (PacketBuffer[i] == 0x06 ||
											PacketBuffer[i] == 0x15)
									{
										AsyncResponseWaiter._InternalSignaled = 1;
										AsyncResponseWaiter.RespondBuffer[0] = PacketBuffer[i];
									}
								}
							}
						}
					}
				}
				// bytes without a start byte have been seen once and are dropped
				if (ParserState == OESCommandParserState.WAIT_FOR_START)
					PacketBufferEndPos = DataBeginPos = 0;
				break;
			case OESCommandParserState.WAIT_FOR_HEADER_COMPLETE:
				// Waits until all 6 header bytes are present; each length byte must equal the
				// complement of the byte after it, or the search restarts one byte past this start
				// byte.
				if (PacketBufferEndPos >= DataBeginPos + PARSER_HEADER_LEN)
				{
					if (PacketBuffer[DataBeginPos] == PACKET_START_DESC &&
							PacketBuffer[DataBeginPos + 2] == (byte) ~PacketBuffer[DataBeginPos + 3] &&
							PacketBuffer[DataBeginPos + 4] == (byte) ~PacketBuffer[DataBeginPos + 5])
					{
						// Length is low + high*256, e.g. bytes 02 and 01 give 258.
						PacketPayloadLen = ((int)PacketBuffer[DataBeginPos + 2] & 0xff) +
								(((int)PacketBuffer[DataBeginPos + 4] & 0xff) << 8);

						ParserState = OESCommandParserState.WAIT_FOR_END;
					}
					else
					{
						ParserState = OESCommandParserState.WAIT_FOR_START;
						DataBeginPos++;
						Statistic_AbnormalHeaderErrorCount++;
					}

					needCont = true;
				}
				break;
			case  OESCommandParserState.WAIT_FOR_END:
				// Needs header, payload and checksum byte, that is 6 + len + 1 bytes from
				// DataBeginPos.
				if (PacketBufferEndPos > DataBeginPos + PARSER_HEADER_LEN + PacketPayloadLen)
				{
					Statistic_ExtraErrorDataCount += DataBeginPos;
					byte actualChecksum = PacketBuffer[DataBeginPos + PARSER_HEADER_LEN + PacketPayloadLen];
					byte calculatedChecksum = CalculateChecksum(PacketBuffer, DataBeginPos, PARSER_HEADER_LEN + PacketPayloadLen);

					if (actualChecksum != calculatedChecksum)
					{
						Statistic_CrcErrorCount++;
					}
					else
					{	
						OnPacketInternal((int)PacketBuffer[DataBeginPos +1] & 0xff, PacketBuffer, DataBeginPos + PARSER_HEADER_LEN, PacketPayloadLen);
					}

					// Valid or not, the frame and any bytes before it are removed by moving the
					// tail to index 0: a 10-byte frame at 2 with end 15 leaves 3 bytes and end 3.
					System.arraycopy(PacketBuffer, DataBeginPos + PARSER_HEADER_LEN + PacketPayloadLen + 1,
							PacketBuffer, 0, PacketBufferEndPos - (DataBeginPos + PARSER_HEADER_LEN + PacketPayloadLen + 1));
					PacketBufferEndPos -= DataBeginPos + PARSER_HEADER_LEN + PacketPayloadLen + 1;
					DataBeginPos = 0;
					ParserState = OESCommandParserState.WAIT_FOR_START;
					needCont = true;
				}
			}
		} while (needCont);

		return buffSize;	
	}

	/**
	 * Splits the payload into frames of at most 4085 bytes, which with 7 framing bytes fits the
	 * 4095-byte send buffer; an empty payload still sends one header-only frame. Returns the
	 * payload bytes carried by fully written frames.
	 */
	public int SendPacket(int command, byte[] payload, int payload_len)
	{
		int remainingSize = payload_len;
		int thisPacketSize;
		int bytesSent;
		
		byte[] sendData = new byte[4095];

		do
		{
			if (remainingSize > 4085)
			{
				thisPacketSize = 4085;
			}
			else
			{
				thisPacketSize = remainingSize;
			}

			sendData[0] = PACKET_START_DESC;
			sendData[1] = (byte)command;
			sendData[2] = (byte)(thisPacketSize & 0xff);
			sendData[3] = (byte)~sendData[2];
			sendData[4] = (byte)((thisPacketSize >> 8) & 0xff);
			sendData[5] = (byte)~sendData[4];

			if (thisPacketSize > 0)
				System.arraycopy(payload, payload_len - remainingSize, sendData, PARSER_HEADER_LEN, thisPacketSize);

			sendData[PARSER_HEADER_LEN + thisPacketSize] = CalculateChecksum(sendData, 0, PARSER_HEADER_LEN + thisPacketSize);

			int bytesToSend = PARSER_HEADER_LEN + thisPacketSize + 1;
			int bytesSendAlready = 0;

			/* Send in loops */
			int ret;
			long timeStarted = Calendar.getInstance().getTimeInMillis();

			// Calls SendDataCallback again with the unsent tail, sleeping 1 ms between partial
			// writes; after 5000 ms it stops and reports only earlier whole frames.
			while (true)
			{
				ret = Listener.SendDataCallback(sendData, bytesSendAlready, bytesToSend);
				bytesToSend -= ret;
				bytesSendAlready += ret;
				if (bytesToSend <= 0)
					break;

				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (Calendar.getInstance().getTimeInMillis() - timeStarted > 5000)
				{
					/* Timeout send */
					return payload_len - remainingSize;
				}
			}

			remainingSize -= thisPacketSize;

		} while (remainingSize > 0);

		bytesSent = payload_len - remainingSize;

		return bytesSent;
	}
	int Statistic_BufferOverFlowError;
	int Statistic_AbnormalHeaderErrorCount;
	int Statistic_ExtraErrorDataCount;
	int Statistic_CrcErrorCount;

	/**
	 * A frame matching a pending packet waiter's command is copied into its buffer, clipped to
	 * RespondBufferLen, and never reaches the listener; other frames get a fresh payload copy, and
	 * a listener result of 1 is answered with a single 0x06 byte.
	 */
	int OnPacketInternal(int commandId, byte[] payload,	int payload_offset, int payload_len)
	{
		// sprawdz czy nie bylo wczesniej ramki
		synchronized (this)
		{
			if (AsyncResponseWaiter != null && AsyncResponseWaiter._InternalSignaled == 0
					&& AsyncResponseWaiter.RespondType == OES_CMD_PARSER_RESP_TYPE_PACKET
					&& commandId == AsyncResponseWaiter.ExpectedRespondCharOrCommandId)
			{
				if (payload_len > AsyncResponseWaiter.RespondBufferLen)
					payload_len = AsyncResponseWaiter.RespondBufferLen;
				
				System.arraycopy(payload, payload_offset, AsyncResponseWaiter.RespondBuffer, 0, payload_len);
				AsyncResponseWaiter.RespondLen = payload_len;
				AsyncResponseWaiter._InternalSignaled = 1;
				return 0;
			}
		}

		byte[] innerPayload = new byte[payload_len]; 
		System.arraycopy(payload, payload_offset, innerPayload, 0, payload_len);
		
		
		if (Listener.OnPacketCallback(commandId, innerPayload, payload_len) == 1)
		{
			/* Send positive ACK */
			byte[] sendResp = new byte[1];
			sendResp[0] = 0x06;
			Listener.SendDataCallback(sendResp, 0, 1);
		}

		return 0;

	}
	/**
	 * Counts calls currently inside SendCommandAndWaitForRespond across all parsers; every return
	 * path decrements it.
	 */
	static int deep = 0;
	
	/**
	 * Allows one outstanding request: if a waiter is already set it sleeps 10 ms and returns 0
	 * without sending. Returns 1 when signaled in time and 0 on timeout, clearing the waiter
	 * either way so the next request can register.
	 */
	public int SendCommandAndWaitForRespond(int command, byte[] buff, int buffSize,	OESAsyncResponseWaiter asyncResponseWaiter, int timeMsToWait) 	throws InterruptedException
	{
		deep++;

		synchronized (this)
		{
			if (AsyncResponseWaiter != null)
			{
				Thread.sleep(10);
				deep--;
				return 0;
			}
			AsyncResponseWaiter = asyncResponseWaiter;
			asyncResponseWaiter._InternalSignaled = 0;
		}

		/* Send command */
		SendPacket(command, buff, buffSize);
		long timeBegined = Calendar.getInstance().getTimeInMillis();

		/* Wait for response */

		for (;;)
		{
			synchronized (this)
			{
				if (AsyncResponseWaiter._InternalSignaled == 1)
				{
					// Stores the current time in milliseconds at which the reply was seen.
					AsyncResponseWaiter.RespondLag = Calendar.getInstance().getTimeInMillis();
					AsyncResponseWaiter = null;
					deep--;
					return 1;
				}

				if (Calendar.getInstance().getTimeInMillis() - timeBegined > timeMsToWait)
				{
					AsyncResponseWaiter = null;
					deep--;
					return 0;
				}
			}
			Thread.sleep(10);
		}
	}


}
