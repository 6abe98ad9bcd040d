/*
 * Holds a CHANNEL_EXTENDED_DATA message made of a recipient channel, a data type code and a UTF-8
 * payload. readFrom and writeTo handle the fields in that order. Channel reads getDataSize to
 * charge window space for extended data just as it does for ordinary data.
 */
package connect;

import arch.MsgID;
import arch.UTF8String;
import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import trans.IOPkt;

public class ChannelExtendedDataPkt extends IOPkt {
	private Uint32 recipientChannel;
	private Uint32 dataTypeCode;
	private UTF8String data;

	public ChannelExtendedDataPkt(byte[] array) throws IOException {
		super(array);
	}

	public ChannelExtendedDataPkt(Uint32 recipientChannel, UTF8String data) {
		super(MsgID.CHANNEL_EXTENDED_DATA);
		this.recipientChannel = recipientChannel;
		// Outgoing packets always carry type code 1; incoming packets keep whatever code was read.
		dataTypeCode = new Uint32(1);
		this.data = data;
	}

	@Override
	protected void readFrom(InputStream in) throws IOException {
		recipientChannel = new Uint32(in);
		dataTypeCode = new Uint32(in);
		data = new UTF8String(in);
	}

	/**
	 * @return the data
	 */
	public UTF8String getData() {
		return data;
	}

	@Override
	protected String toStringData(String prefix) {
		return super.toStringData(prefix) +
			prefix + "Recipient Channel: " + recipientChannel +
			prefix + "Data Type Code: " + dataTypeCode +
			prefix + "Data: " + data;
	}

	@Override
	protected void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		recipientChannel.writeTo(out);
		dataTypeCode.writeTo(out);
		data.writeTo(out);
	}

	/**
	 * @return the data size
	 */
	public int getDataSize() {
		return data.getRealSize();
	}

	public static int getSize() {
		// For example, 4 bytes for the type code plus the empty-string overhead of UTF8String; the
		// recipient channel is not included.
		return 4 + UTF8String.getSize(0);
	}
}
