/*
 * Parses an incoming CHANNEL_OPEN_CONFIRMATION into four Uint32 fields. Channel's constructor
 * reads the sender channel as the server-side number, the initial window as the server window, and
 * the maximum packet size as the cap on outgoing data.
 */
package connect;

import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;

import trans.InputPkt;

public class ChannelOpenConfirmationPkt extends InputPkt
{
	private Uint32 recipientChannel;
	private Uint32 senderChannel;
	private Uint32 initialWindowSize;
	private Uint32 maximumPacketSize;

	public ChannelOpenConfirmationPkt(byte[] array)
		throws IOException
	{
		super(array);
	}

	/**
	 * @return the initialWindowSize
	 */
	public Uint32 getInitialWindowSize() {
		return initialWindowSize;
	}

	/**
	 * @return the maximumPacketSize
	 */
	public Uint32 getMaximumPacketSize() {
		return maximumPacketSize;
	}

	/**
	 * @return the recipientChannel
	 */
	public Uint32 getRecipientChannel() {
		return recipientChannel;
	}

	/**
	 * @return the senderChannel
	 */
	public Uint32 getSenderChannel() {
		return senderChannel;
	}

	@Override
	protected void readFrom(InputStream in) throws IOException {
		// The reads must stay in wire order: recipient, sender, initial window, then maximum
		// packet size.
		recipientChannel = new Uint32(in);
		senderChannel = new Uint32(in);
		initialWindowSize = new Uint32(in);
		maximumPacketSize = new Uint32(in);
	}

	@Override
	protected String toStringData(String prefix) {
		return super.toStringData(prefix) +
			prefix + "RecipientChannel: " + recipientChannel +
			prefix + "Sender Channel: " + senderChannel +
			prefix + "Initial Window Size: " + initialWindowSize +
			prefix + "Maximum Packet Size: " + maximumPacketSize;
	}
}
