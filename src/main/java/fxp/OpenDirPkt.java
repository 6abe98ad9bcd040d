/*
 * Builds an open-directory request that carries a path after the header and request id. getSize
 * gives the fixed overhead with an empty path, while getRealSize adds the actual path's size.
 * writeTo and getRealSize cover the same fields.
 */
package fxp;

import arch.UTF8String;

import java.io.IOException;
import java.io.OutputStream;

/*****************************************************************************
 * This class represents a FXP Open Directory Packet.
 */
public class OpenDirPkt extends GeneralOutPkt {
	private UTF8String path;
	
	public OpenDirPkt (Version thisVersion, UTF8String path) {
		super (thisVersion, PacketType.OPENDIR);
		this.path = path;
	}

	@Override
	protected String toStringData (String indent) {
		String s = super.toStringData(indent);
		s += indent + "Path: " + path.toString();
		return s;
	}
	
	@Override
	protected void writeTo(OutputStream outStream) throws IOException {
		super.writeTo(outStream);
		path.writeTo(outStream);
	}

	protected static int getSize() {
		int size = GeneralOutPkt.getSize();
		size += UTF8String.getSize(0);
		return size;
	}
	
	@Override
	protected int getRealSize() {
		int size = super.getRealSize();
		size += path.getRealSize();
		return size;
	}
}
