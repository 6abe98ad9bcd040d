/*
 * Carries a CHANNEL_WINDOW_ADJUST message made of a recipient channel and a byte count. Channel
 * builds outgoing ones with 2097152 bytes to add. It reads incoming ones through getBytesToAdd to
 * grow the server window.
 */
package connect;

import arch.MsgID;
import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import trans.IOPkt;

public class ChannelWindowAdjustPkt extends IOPkt {

	private Uint32 recipientChannel;
	private Uint32 bytesToAdd;

	public ChannelWindowAdjustPkt(Uint32 recipientChannel, Uint32 bytesToAdd)
	{
		super(MsgID.CHANNEL_WINDOW_ADJUST);
		this.recipientChannel = recipientChannel;
		this.bytesToAdd = bytesToAdd;
	}

	public ChannelWindowAdjustPkt(byte[] array) throws IOException {
		super(array);
	}

	/**
	 * @return the bytesToAdd
	 */
	public Uint32 getBytesToAdd() {
		return bytesToAdd;
	}

	@Override
	protected void readFrom(InputStream in) throws IOException {
		// Field order must match writeTo: recipient channel, then bytes to add.
		recipientChannel = new Uint32(in);
		bytesToAdd = new Uint32(in);
	}

	@Override
	protected String toStringData(String prefix) {
		return
			super.toStringData(prefix) +
			prefix + "RecipientChannel: " + recipientChannel +
			prefix + "Bytes To Add: " + bytesToAdd;
	}

	@Override
	protected void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		recipientChannel.writeTo(out);
		bytesToAdd.writeTo(out);
	}
}
