/*
 * Carries a CHANNEL_CLOSE message. The array constructor is for incoming packets, and readFrom
 * fills the recipient channel. The other constructor builds an outgoing packet, which writeTo
 * emits as the base header followed by the recipient channel.
 */
package connect;

import arch.MsgID;
import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import trans.IOPkt;

public class ChannelClosePkt extends IOPkt
{
	private Uint32 recipientChannel;

	public ChannelClosePkt(byte[] array)
		throws IOException
	{
		super(array);
	}

	public ChannelClosePkt(Uint32 recipientChannel)
	{
		super(MsgID.CHANNEL_CLOSE);
		this.recipientChannel = recipientChannel;
	}

	@Override
	protected void readFrom(InputStream in)
		throws IOException
	{
		recipientChannel = new Uint32(in);
	}

	@Override
	protected String toStringData(String prefix)
	{
		return super.toStringData(prefix) + prefix + "Recipient Channel: " + recipientChannel;
	}

	@Override
	protected void writeTo(OutputStream out)
		throws IOException
	{
		super.writeTo(out);
		recipientChannel.writeTo(out);
	}
}
