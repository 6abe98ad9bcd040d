/*
 * Builds a make-directory request. writeTo emits the header and request id, then the path string,
 * then the attributes. getRealSize must add exactly the fields writeTo emits so that sizing
 * matches the bytes sent, and toStringData prints those same fields.
 */
package fxp;

import arch.UTF8String;

import java.io.IOException;
import java.io.OutputStream;

/*****************************************************************************
 * This class represents a FXP Make Directory Packet.
 */
public class MkDirPkt extends GeneralOutPkt {
	private UTF8String directoryName;
	private Attrs attrs;
	
	public MkDirPkt (Version thisVersion, UTF8String path, Attrs attrs) {
		super (thisVersion, PacketType.MKDIR);
		this.directoryName = path;
		this.attrs = attrs;
	}

	@Override
	protected String toStringData (String indent) {
		String s = super.toStringData(indent);
		s += indent + "Directory Name: " + directoryName.toString();
		s += attrs.toStringData(indent);
		return s;
	}

	@Override
	protected void writeTo(OutputStream outStream) throws IOException {
		super.writeTo(outStream);
		directoryName.writeTo(outStream);
		attrs.writeTo(outStream);
	}
	
	@Override
	protected int getRealSize() {
		int size = super.getRealSize();
		size += directoryName.getRealSize();
		size += attrs.getRealSize();
		return size;
	}
}
