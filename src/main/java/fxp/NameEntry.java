/*
 * Holds one entry of a name listing: a file name, an optional long name and attributes.
 */
package fxp;

import arch.UTF8String;

/*****************************************************************************
 * This class naturally represents a FXP Name Packet EntryType.
 */
public class NameEntry {
	private UTF8String fileName;
	private UTF8String longName; // older protocol versions only
	private Attrs attrs;

	public NameEntry (UTF8String fn, UTF8String ln, Attrs a) {
		this.fileName = fn;
		this.longName = ln;
		this.attrs = a;
	}
	
	public UTF8String getFileName() {
		return fileName;
	}
	
	public UTF8String getLongName() {
		// Current-version entries are built with a null long name, so callers get the file name
		// instead.
		if (longName != null)
			return longName;
		return fileName;
	}
	
	public Attrs getAttrs() {
		return attrs;
	}
	
	public String toStringData (String s) {
		// Fields are printed one tab deeper than the entry heading.
		String i = s + '\t';
		String r = s + "Name Entry: ";
		r += i + "File name: " + fileName;
		if (longName != null)
			r += i + "Long name: " + longName;
		r += attrs.toStringData(i);
		return r;
	}
}
