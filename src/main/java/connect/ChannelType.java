package connect;

import arch.UTF8String;

/**
 * Pairs each channel type with the UTF-8 name that ChannelOpenPkt writes on the wire.
 */
public enum ChannelType
{
	SESSION("session"),
	X11("x11"),
	FORWARED_TCPIP("forwarded-tcpip"),
	DIRECT_TCPIP("direct-tcpip");

	private UTF8String value;

	public static UTF8String valueOf(ChannelType value)
	{
		return value.value;
	}

	ChannelType(String v)
	{
		value = new UTF8String(v);
	}

	public UTF8String valueOf()
	{
		return valueOf(this);
	}
}
