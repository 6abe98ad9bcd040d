/*
 * Parses a server reply that carries a handle. GeneralInPkt reads the request id first, then
 * readFrom reads the handle that packets such as ClosePkt and FStatPkt take.
 */
package fxp;

import java.io.IOException;
import java.io.InputStream;

/*****************************************************************************
 * This class represents the FXP Handle Packet.
 */
public class HandlePkt extends GeneralInPkt {
	private Handle handle;

	protected HandlePkt (Version thisVersion, InputStream inStream)
		throws IOException
	{
		super(thisVersion, inStream);
	}

	@Override
	protected void readFrom(InputStream inStream)
		throws IOException
	{
		super.readFrom(inStream);
		handle = new Handle(inStream);
	}

	public Handle getHandle() {
		return handle;
	}

	@Override
	protected String toStringData (String indent) {
		String s = super.toStringData(indent);
		s += handle.toStringData(indent);
		return s;
	}
}
