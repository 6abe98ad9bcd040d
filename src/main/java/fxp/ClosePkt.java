/*
 * Builds an outgoing close request for a handle obtained earlier. writeTo emits the general packet
 * header and request id, then the handle bytes. getSize gives a fixed estimate using Handle's size
 * allowance, while getRealSize measures this packet's actual handle.
 */
package fxp;

import java.io.IOException;
import java.io.OutputStream;

/*****************************************************************************
 * This class represents an FXP Close Packet.
 */
public class ClosePkt extends GeneralOutPkt {
	private Handle handle;
	
	public ClosePkt (Version thisVersion, Handle h) {
		super(thisVersion, PacketType.CLOSE);
		handle = h;
	}
	
	@Override
	protected String toStringData (String i) {
		String s = super.toStringData(i);
		s += handle.toStringData(i);
		return s;
	}
	
	@Override
	protected void writeTo(OutputStream outStream) throws IOException {
		super.writeTo(outStream);
		handle.writeTo(outStream);
	}

	protected static int getSize() {
		int size = GeneralOutPkt.getSize();
		size += Handle.getSize();
		return size;
	}

	@Override
	protected int getRealSize() {
		int size = super.getRealSize();
		size += handle.getRealSize();
		return size;
	}
}
