/*
 * Base for packets that can be both sent and parsed. Parsing reads the type, then calls the
 * subclass's readFrom.
 */
package fxp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*****************************************************************************
 * This class is the base class of the packets that are both input
 * packets and output packets.
 */
public abstract class IOPkt extends OutputPkt {
	protected IOPkt (Version thisVersion, byte [] data)
		throws IOException
	{
		this (thisVersion, new ByteArrayInputStream(data));
	}

	/**
	 * readFrom runs inside this constructor, before any subclass field initializers, so a subclass
	 * field with an initializer would overwrite what readFrom stored.
	 */
	private IOPkt (Version thisVersion, InputStream inStream)
		throws IOException
	{
		this (thisVersion, PacketType.readFrom(inStream));
		this.readFrom(inStream);
	}
	
	protected IOPkt (Version thisVersion, PacketType t) {
		super (thisVersion, t);
	}

	
	protected abstract void readFrom(InputStream inStream) throws IOException;

	@Override
	public byte[] toByteArray() {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();			
		// An IOException from writeTo is ignored, and whatever was written up to that point is
		// returned.
		try {
			writeTo(outStream);
		} catch (IOException e) { }
		return outStream.toByteArray();
	}
	
	@Override
	protected void writeTo(OutputStream outStream) throws IOException {
		super.writeTo(outStream);
	}
}
