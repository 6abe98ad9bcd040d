/*
 * Maps channel-open failure reason codes 1 to 4 to enum constants and back, and reads or writes
 * them as Uint32.
 */
package connect;

import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public enum ChannelOpenFailureRC
{
	ADMINISTRATIVELY_PROHIBITED(1),
	CONNECT_FAILED(2),
	UNKNOWN_CHANNEL_TYPE(3),
	RESOURCE_SHORTAGE(4);

	private final Uint32 value;

	public static ChannelOpenFailureRC fromUint32(Uint32 value)
	{
		// Any unknown value falls back to ADMINISTRATIVELY_PROHIBITED, so for example 9 maps to it
		// instead of failing.
		ChannelOpenFailureRC rc = ADMINISTRATIVELY_PROHIBITED;
        for (ChannelOpenFailureRC rc0 : ChannelOpenFailureRC.values())
        {
        	if (rc0.toUint32().longValue() == value.longValue())
        	{
        		rc = rc0;
        		break;
        	}
        }
        return rc;
	}

	public static ChannelOpenFailureRC readFrom(InputStream in)
		throws IOException
	{
		return fromUint32(new Uint32(in));
	}

	public static Uint32 toUint32(ChannelOpenFailureRC value)
	{
		return value.value;
	}

	ChannelOpenFailureRC(int value)
	{
		this.value = new Uint32(value);
	}

	public Uint32 toUint32()
	{
		return value;
	}

	public void writeTo(OutputStream out)
		throws IOException
	{
		value.writeTo(out);
	}
}
