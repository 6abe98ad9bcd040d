/*
 * Builds an outgoing request for the attributes of an open handle. The body is the handle,
 * followed by an attribute-flag word only when the packet's version equals the current one.
 * toStringData, writeTo and getRealSize all test that same condition, so the printed, written and
 * counted fields stay in step.
 */
package fxp;

import java.io.IOException;
import java.io.OutputStream;

/******************************************************************************
 * The fields other than the file handle in this packet are not collected.
 * However, the written packet does have those corresponding fields set. The
 * extra fields don't do anything.
 */
public class FStatPkt extends GeneralOutPkt {
	private Handle handle;
	private AttrFlags attrFlags = new AttrFlags();
	
	public FStatPkt (Version thisVersion, Handle h) {
		super(thisVersion, PacketType.FSTAT);
		handle = h;
		// The current version's default mask includes OWNERGROUP and MODIFYTIME, while other
		// versions use UIDGID instead. Either way the mask is serialized only when the version
		// equals the current one.
		if (version.equals(Version.getCurrent())) {
			attrFlags.setFlag(AttrFlag.SIZE);
			attrFlags.setFlag(AttrFlag.OWNERGROUP);
			attrFlags.setFlag(AttrFlag.PERMISSIONS);
			attrFlags.setFlag(AttrFlag.ACCESSTIME);
			attrFlags.setFlag(AttrFlag.MODIFYTIME);
		} else {
			attrFlags.setFlag(AttrFlag.SIZE);
			attrFlags.setFlag(AttrFlag.UIDGID);
			attrFlags.setFlag(AttrFlag.PERMISSIONS);
			attrFlags.setFlag(AttrFlag.ACCESSTIME);
		}
	}
	
	public FStatPkt (Version thisVersion, Handle h, AttrFlags af) {
		super(thisVersion, PacketType.FSTAT);
		handle = h;
		attrFlags = af;
	}
	
	@Override
	protected String toStringData (String i) {
		String s = super.toStringData(i);
		s += handle.toStringData(i);
		if (this.version.equals(Version.getCurrent()))
			s += attrFlags.toStringData(i);
		return s;
	}
	
	@Override
	protected void writeTo(OutputStream outStream) throws IOException {
		super.writeTo(outStream);
		handle.writeTo(outStream);
		if (this.version.equals(Version.getCurrent()))
			attrFlags.writeTo(outStream);
	}
	
	@Override
	protected int getRealSize() {
		int size = super.getRealSize();
		size += handle.getRealSize();
		if (this.version.equals(Version.getCurrent()))
			size += attrFlags.getRealSize();
		return size;
	}
}
