/*
 * Base for incoming packets. The constructor reads the packet type, then runs the subclass's
 * readFrom chain, which starts with GeneralInPkt's request id where present.
 */
package fxp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/*****************************************************************************
 * This is an FXP Input Packet.
 */
public abstract class InputPkt extends Packet {
	protected InputPkt (Version thisVersion, byte [] data)
		throws IOException
	{
		this (thisVersion, new ByteArrayInputStream(data));
	}

	protected InputPkt (Version thisVersion, InputStream inStream)
		throws IOException
	{
		super (thisVersion, PacketType.readFrom(inStream));
		// This is a virtual call from the constructor: subclass field initializers run afterwards
		// and would overwrite values that readFrom set.
		this.readFrom(inStream);
	}
	
	protected abstract void readFrom(InputStream inStream)
		throws IOException;
	
	@Override
	protected String toStringData (String indent) {
		String s = super.toStringData(indent);
		return s;
	}
}
