package fxp;

import arch.BinaryString;
import arch.Bool;
import arch.Bytes;

import java.io.IOException;
import java.io.InputStream;

/*****************************************************************************
 * This class represents the FXP Data Packet.  It is received from the server
 * in response to a ReadPkt.
 */
public class DataPkt
	extends GeneralInPkt
{
	private BinaryString data;
	private boolean eof = false;
	
	public DataPkt(Version thisVersion, InputStream inStream)
		throws IOException
	{
		super(thisVersion, inStream);
	}
	
	@Override
	protected void readFrom(InputStream inStream)
		throws IOException
	{
		// The request id must be read before the payload, since the base class reads it from the
		// same stream.
		super.readFrom(inStream);
		data = new BinaryString(inStream);

		// Only packets at the current protocol version or later may carry the trailing end-of-file
		// flag, and even then it is optional.
		if (version.compareTo(Version.getCurrent()) >= 0) {
			if (inStream.available() > 0)
				eof = Bool.booleanValue(inStream);
		}

		// Leftover bytes are only read and reported, never treated as an error.
		if (inStream.available() > 0) {
			System.out.println("Unexepected data at end of data packet");
			byte [] buff = new byte[inStream.available()];
			inStream.read(buff);
			System.out.println("Data (char): " + Bytes.toCharString(buff, 50));
			System.out.println("Data (hex): " + Bytes.toHexString(buff, 50));
		}
	}
	
	@Override
	protected String toStringData(String i) {
		String s = super.toStringData(i);
		s += i + "Data: " + data.toString(50);
		return s;
	}

	public static int getSize() {
		// Fixed overhead of a data packet with an empty payload, used to work out how much payload
		// fits in a channel message.
		int i = GeneralOutPkt.getSize();
		i += BinaryString.getSize(0);
		return i;
	}

	public byte[] getData() {
		return data.getByteArray();
	}
	
	public boolean isEOF() {
		return eof;
	}
}
