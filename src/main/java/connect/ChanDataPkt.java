/*
 * Builds an outgoing CHANNEL_DATA packet in a buffer of maxSize bytes: the message ID and
 * recipient channel are written first, then a BinaryString bound to this packet holds the data.
 */
package connect;

import arch.BinaryString;
import arch.MsgID;
import arch.Uint32;

import trans.BinaryPacket;

public class ChanDataPkt extends BinaryPacket
{
	private final BinaryString data;

	public ChanDataPkt(int maxSize, Uint32 recipientChannel)
	{
		super(maxSize);
		setMsgID(MsgID.CHANNEL_DATA);
		write(recipientChannel);
		data = new BinaryString(this);
	}

	/**
	 * @return the data
	 */
	public BinaryString getData() {
		return data;
	}
}
