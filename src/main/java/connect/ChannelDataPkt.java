/*
 * Holds a CHANNEL_DATA message made of a recipient channel and a binary payload. Outgoing packets
 * are built from UTF-8 text or raw bytes. Incoming ones are parsed field by field in readFrom, and
 * writeTo emits the same fields in the same order. Channel reads getDataSize to charge window
 * space for each data packet it sends or receives.
 */
package connect;

import arch.BinaryString;
import arch.Bytes;
import arch.MsgID;
import arch.UTF8String;
import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import trans.IOPkt;

/**
 * The <tt>ChannelDataPkt</tt> class holds data sent to and from the SSHD.
 */
public class ChannelDataPkt extends IOPkt {
	private Uint32 recipientChannel;
	private BinaryString data;

	public ChannelDataPkt(byte[] array) throws IOException {
		super(array);
	}

	public ChannelDataPkt(Uint32 recipientChannel, UTF8String data) {
		super(MsgID.CHANNEL_DATA);
		this.recipientChannel = recipientChannel;
		// Text is stored as its bytes, so both outgoing constructors end up with the same
		// BinaryString payload.
		this.data = new BinaryString(data.toByteArray());
	}

	public ChannelDataPkt(Uint32 recipientChannel, byte[] data) {
		super(MsgID.CHANNEL_DATA);
		this.recipientChannel = recipientChannel;
		this.data = new BinaryString(data);
	}

	@Override
	protected void readFrom(InputStream in) throws IOException {
		recipientChannel = new Uint32(in);
		data = new BinaryString(in);
	}

	public UTF8String utf8StringValue() {
		return new UTF8String(data.getByteArray());
	}

	public BinaryString binaryStringValue() {
		return data;
	}

	@Override
	protected String toStringData(String prefix) {
		// The payload is rendered twice, as characters and as hex, with 50 passed to each Bytes
		// helper.
		return super.toStringData(prefix) +
			prefix + "Recipient Channel: " + recipientChannel +
			prefix + "Data char: " + Bytes.toCharString(data.getByteArray(), 50) +
			prefix + "Data byte: " + Bytes.toHexString(data.getByteArray(), 50);
	}

	@Override
	protected void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		recipientChannel.writeTo(out);
		data.writeTo(out);
	}

	/**
	 * @return the data size
	 */
	public int getDataSize() {
		// This count is what Channel subtracts from the flow-control window.
		return data.getRealSize();
	}

	public static int getSize() {
		// Only the BinaryString overhead for an empty payload; the recipient channel and the
		// message header are not counted.
		return BinaryString.getSize(0);
	}
}
