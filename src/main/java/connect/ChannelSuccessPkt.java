package connect;

import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;

import trans.InputPkt;

/**
 * Parses an incoming CHANNEL_SUCCESS message, keeping only the recipient channel for debug output.
 */
public class ChannelSuccessPkt extends InputPkt
{
	private Uint32 recipientChannel;

	public ChannelSuccessPkt(byte[] array)
		throws IOException
	{
		super(array);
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
}
