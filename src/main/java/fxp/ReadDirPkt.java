package fxp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This <code>ReadDirPkt</code> requests a list of the names of files in
 * the opened directory.  The <code>Handle</code> returned from OpenDir is used.
 * 
 *
 */
public class ReadDirPkt extends GeneralOutPkt {

	private Handle handle;

	public ReadDirPkt(Version version, Handle handle) {

		super(version, PacketType.READDIR);
		this.handle = handle;
	}

	@Override
	protected String toStringData(String indent) {

		String ret = super.toStringData(indent);
		return ret + handle.toStringData(indent);
	}

	@Override
	protected void writeTo(OutputStream os) throws IOException {

		// The superclass fields go out first, and the directory handle follows them.
		super.writeTo(os);
		handle.writeTo(os);
	}

}
