package fxp;

import arch.UTF8String;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The <code>StatPkt</code> class requests the current attributes for the file.
 * The attribute flags select which attributes are requested; they are only
 * sent when the packet uses the current version.
 *
 */
public class StatPkt extends GeneralOutPkt {

	private UTF8String path;

	/**
	 * Every constructor replaces or fills this default.
	 */
	private AttrFlags attrFlags = new AttrFlags();

	/**
	 * In this constructor, <code>version</code> is the version being sent to the packet.
	 * <code>path</code> is the path which is being statted.
	 * A default set of attribute flags is chosen according to the version.
	 * @param version The version used for this packet
	 * @param path The path of this packet
	 */
	public StatPkt(Version version, UTF8String path) {

		super(version, PacketType.STAT);
		this.path = path;
		// The current version asks for OWNERGROUP and MODIFYTIME. Other versions ask for UIDGID
		// and no modify time; those flags are never sent anyway.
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

	/**
	 * In this constructor, <code>version</code> is the version being sent to the packet.
	 * <code>path</code> is the path which is being statted.
	 * <code>flags</code> are the attribute flags being requested.
	 * @param version The version used for this packet
	 * @param path The path of this packet
	 * @param flags The attribute flags of this packet
	 */
	public StatPkt(Version version, UTF8String path, AttrFlags flags) {

		super(version, PacketType.STAT);
		this.path = path;
		// The flags are used exactly as given; nothing depends on the version here.
		attrFlags = flags;
	}

	@Override
	protected String toStringData(String indent) {

		String ret = super.toStringData(indent);
		ret = ret + indent + "Path: " + path;
		if (version.equals(Version.getCurrent()))
			ret = ret + attrFlags.toStringData(indent);

		return ret;
	}

	@Override
	protected void writeTo(OutputStream os) throws IOException {

		super.writeTo(os);
		path.writeTo(os);
		// Flags are written only for the current version, and getRealSize and toStringData apply
		// the same check.
		if (version.equals(Version.getCurrent()))
			attrFlags.writeTo(os);
	}

	@Override
	protected int getRealSize() {

		int ret = super.getRealSize() + path.getRealSize();
		if (version.equals(Version.getCurrent()))
			ret += attrFlags.getRealSize();
		
		return ret;
	}

}
