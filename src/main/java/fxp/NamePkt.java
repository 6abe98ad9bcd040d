/*
 * Parses a name listing reply. After the request id come an entry count and that many entries,
 * whose layout depends on the version. For current or newer versions, an optional end-of-list flag
 * follows if bytes remain.
 */
package fxp;

import arch.Bool;
import arch.UTF8String;
import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;

/*****************************************************************************
 * This class represents returning a list of Names.
 */
public class NamePkt extends GeneralInPkt {
	private NameEntry [] list;
	private int count;
	private Bool eol = null; // current protocol version only
	
	public NamePkt (Version thisVersion, InputStream inStream) throws IOException {
		super (thisVersion, inStream);
	}
	
	@Override
	protected void readFrom(InputStream inStream)
		throws IOException
	{
		super.readFrom(inStream);
		long entries = Uint32.longValue(inStream);
		// Each entry needs at least one minimal string, so a count above available /
		// UTF8String.getSize(0) cannot fit. Such a count is rejected before the array is
		// allocated, which also keeps the int cast below in range.
		if (entries < 0 || entries > inStream.available() / UTF8String.getSize(0))
			throw new IOException("Name count " + entries + " exceeds packet data");
		count = (int)entries;
		list = new NameEntry[count];

		if (version.compareTo(Version.getCurrent()) >= 0) {
			for (int i = 0; i < count; ++i)
				list[i] = new NameEntry(new UTF8String(inStream), null, new Attrs(version, inStream));
			if (inStream.available() > 0)
				eol = new Bool(inStream);
		} else {
			for (int i = 0; i < count; ++i)
				list[i] = new NameEntry(new UTF8String(inStream), new UTF8String(inStream), new Attrs(version, inStream));
		}
	}
	
	@Override
	protected String toStringData (String indent) {
		String s = super.toStringData(indent);
		s += indent + "Count: " + count;
		for (NameEntry e : list)
			s += e.toStringData(indent);
		return s;
	}

	public NameEntry [] getNameList() {
		return list;
	}
	
	/**
	 * Needs at least one entry; an empty list throws ArrayIndexOutOfBoundsException.
	 */
	public UTF8String getFileName() {
		return list[0].getFileName();
	}
	
	public Bool getEOL() {
		return eol;
	}
}
