package connect;

import arch.UTF8String;
import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;

import trans.InputPkt;

/**
 * Parses an incoming CHANNEL_OPEN_FAILURE made of a recipient channel, a reason code, a
 * description and a language tag. Only the reason code is exposed, and Channel turns its name into
 * an IOException message.
 */
public class ChannelOpenFailurePkt extends InputPkt
{
	private Uint32 recipientChannel;
	private ChannelOpenFailureRC reasonCode;
	private UTF8String description;
	private UTF8String language;

	public ChannelOpenFailurePkt(byte[] array)
		throws IOException
	{
		super(array);
	}

	public ChannelOpenFailureRC getReasonCode()
	{
		return reasonCode;
	}

	@Override
	protected void readFrom(InputStream in)
		throws IOException
	{
		recipientChannel = new Uint32(in);
		// Unrecognised codes are mapped by ChannelOpenFailureRC rather than rejected.
		reasonCode = ChannelOpenFailureRC.readFrom(in);
		description = new UTF8String(in);
		language = new UTF8String(in);
	}

	@Override
	protected String toStringData(String prefix)
	{
		return super.toStringData(prefix) +
			prefix + "RecipientChannel: " + recipientChannel +
			prefix + "ReasonCode: " + reasonCode +
			prefix + "Description: " + description +
			prefix + "Language: " + language;
	}
}
