/*
 * Carries a CHANNEL_FAILURE message that names only the recipient channel. It can be parsed from a
 * byte array through readFrom or built for sending, in which case writeTo appends the channel
 * after the base header.
 */
package connect;

import arch.MsgID;
import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import trans.IOPkt;

public class ChannelFailurePkt extends IOPkt {
	private Uint32 recipientChannel;

	public ChannelFailurePkt(byte[] array) throws IOException {
		super(array);
	}
	
	public ChannelFailurePkt(Uint32 recipientChannel)
	{
		super(MsgID.CHANNEL_FAILURE);
		this.recipientChannel = recipientChannel;
	}

	@Override
	protected void readFrom(InputStream in) throws IOException {
		recipientChannel = new Uint32(in);
	}

	@Override
	protected String toStringData(String prefix) {
		return super.toStringData(prefix) +
			prefix + "Recipient Channel: " + recipientChannel;
	}
	
	@Override
	protected void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		recipientChannel.writeTo(out);
	}
}
