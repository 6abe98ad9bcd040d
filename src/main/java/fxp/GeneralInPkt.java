package fxp;

import java.io.IOException;
import java.io.InputStream;

/*****************************************************************************
 * This class represents a response from the FXP Subsystem to an FXP Packet.
 * The response is always prefixed with the request id of the original
 * packet sent.
 */
public abstract class GeneralInPkt
	extends InputPkt
{
	protected RequestID requestID;
	
	protected GeneralInPkt (Version thisVersion, InputStream inStream)
		throws IOException
	{
		super (thisVersion, inStream);
	}
	
	@Override
	protected void readFrom(InputStream inStream)
		throws IOException
	{
		// Every reply begins with the request id of the request it answers.
		requestID = new RequestID(RequestID.longValue(inStream));
	}
	
	@Override
	protected String toStringData (String indent) {
		String s = super.toStringData(indent);
		s += requestID.toStringData(indent);
		return s;
	}
	
	public long getRequestID() {
		return requestID.longValue();
	}
}
