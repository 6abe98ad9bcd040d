/*
 * Base for packets that can be both built for sending and parsed from bytes, carrying a request id
 * after the packet header. Built packets get a fresh RequestID. Parsed ones get theirs from
 * readFrom, which IOPkt's byte constructor calls after reading the type.
 */
package fxp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*****************************************************************************
 * GeneralIOPkt is the base class used by several other packet types.
 */
public abstract class GeneralIOPkt extends IOPkt {
	protected RequestID requestID;
	
	protected GeneralIOPkt (Version thisVersion, PacketType t) {
		super (thisVersion, t);
		requestID = new RequestID();
	}
	
	protected GeneralIOPkt (Version thisVersion, byte [] data)
		throws IOException
	{
		super (thisVersion, data);
	}
	
	@Override
	protected void writeTo(OutputStream outStream)
		throws IOException
	{
		super.writeTo(outStream);
		requestID.writeTo(outStream);
	}
	
	@Override
	protected void readFrom(InputStream inStream)
		throws IOException
	{
		requestID = new RequestID(RequestID.longValue(inStream));
	}
	
	public long getRequestID() {
		return this.requestID.longValue();
	}
}
