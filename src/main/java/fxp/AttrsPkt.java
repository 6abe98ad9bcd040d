/*
 * Incoming packet that, after the general fields, parses an Attrs block using the packet's
 * version. getFileSize returns the SIZE attribute, or 0 when the block has none, so 0 covers both
 * an empty file and an absent size.
 */
package fxp;

import arch.Uint64;

import java.io.IOException;
import java.io.InputStream;

public class AttrsPkt extends GeneralInPkt {

	private Attrs attrs;

	public AttrsPkt(Version version, InputStream istream) throws IOException {
		super(version, istream);
	}

	@Override
	protected void readFrom(InputStream istream) throws IOException {
		super.readFrom(istream);
		attrs = new Attrs(version, istream);
	}

	@Override
	protected String toStringData(String tab) {
		String rval = super.toStringData(tab);
		rval += attrs.toStringData(tab);
		return rval;
	}

	public long getFileSize() {
		Uint64 size = attrs.getSize();
		if (size == null) {
			return 0;
		}
		return size.longValue();
	}
}
