/*
 * Base for outgoing requests, adding a request id after the packet header and to the printed and
 * sized forms.
 */
package fxp;

import java.io.IOException;
import java.io.OutputStream;

/*****************************************************************************
 * This class handles output FXP Packets.  It is the base class for other
 * GeneralOutPkts.
 * 
 * requestID is named "requestID" and not "requestId" by convention.
 */
public abstract class GeneralOutPkt
	extends OutputPkt
{
	protected RequestID requestID = null;

	protected GeneralOutPkt (Version thisVersion, PacketType t) {
		this (thisVersion, t, true);
	}

	/**
	 * With makeID false, requestID stays null. reuse must therefore run before writeTo,
	 * toStringData, getRealSize or getRequestID, since all of them use the id.
	 */
	protected GeneralOutPkt (Version thisVersion, PacketType t, boolean makeID) {
		super (thisVersion, t);
		if (makeID)
			requestID = new RequestID();
	}
	
	/**
	 * Lets one packet object be sent again under a new id: an existing id advances to the next
	 * value, otherwise one is created.
	 */
	protected void reuse() {
		if (requestID != null)
			 requestID.setToNext();
		else
			requestID = new RequestID();
	}
	
	@Override
	protected String toStringData (String indent) {
		String s = super.toStringData(indent);
		s += requestID.toStringData(indent);
		s += version.toStringData(indent);
		return s;
	}
	
	@Override
	protected void writeTo(OutputStream outStream) throws IOException {
		super.writeTo(outStream);
		requestID.writeTo(outStream);
	}
	
	protected static int getSize() {
		int size = OutputPkt.getSize();
		size += 4;
		return size;
	}

	@Override
	protected int getRealSize() {
		int size = super.getRealSize();
		size += requestID.getRealSize();
		return size;
	}
	
	public long getRequestID() {
		return requestID.longValue();
	}
}
