/*
 * Builds an outgoing CHANNEL_OPEN request from a channel type, the local channel number, the
 * initial window and the maximum packet size. Channel sends one per constructor call. writeTo
 * emits the fields in the same order after the base header. The channel type is stored as the
 * UTF8String name that ChannelType supplies.
 */
package connect;

import arch.MsgID;
import arch.UTF8String;
import arch.Uint32;

import java.io.IOException;
import java.io.OutputStream;

import trans.OutputPkt;

public class ChannelOpenPkt extends OutputPkt
{
	private UTF8String channelType;
	private Uint32 senderChannel;
	private Uint32 initialWindowSize;
	private Uint32 maximumPacketSize;

	public ChannelOpenPkt(ChannelType channelType, Uint32 senderChannel, Uint32 initialWindowSize, Uint32 maximumPacketSize)
	{
		super(MsgID.CHANNEL_OPEN);
		// For example, SESSION becomes the string "session".
		this.channelType = channelType.valueOf();
		this.senderChannel = senderChannel;
		this.initialWindowSize = initialWindowSize;
		this.maximumPacketSize = maximumPacketSize;
	}

	/**
	 * @return the senderChannel
	 */
	public Uint32 getSenderChannel()
	{
		return senderChannel;
	}

	@Override
	protected String toStringData(String prefix) {
		return 	super.toStringData(prefix) +
			prefix + "Channel Type: " + channelType +
			prefix + "Sender Channel: " + senderChannel +
			prefix + "Initial Window Size: " + initialWindowSize +
			prefix + "Maximum Packet Size: " + maximumPacketSize;
	}

	@Override
	public void writeTo(OutputStream out)
		throws IOException
	{
		// Field order after the header is type name, sender channel, initial window, then maximum
		// packet size.
		super.writeTo(out);
		channelType.writeTo(out);
		senderChannel.writeTo(out);
		initialWindowSize.writeTo(out);
		maximumPacketSize.writeTo(out);
	}
}
