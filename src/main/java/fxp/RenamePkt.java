package fxp;

import arch.UTF8String;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The <code>RenamePkt</code> class contains the information to rename <code> oldName</code> 
 * to <code> newName</code> with the set of <code> RenameFlags </code>.
 * The flags are only sent when the packet uses the current version.
 * 
 *
 */
public class RenamePkt extends GeneralOutPkt {

	UTF8String oldName, newName;

	/**
	 * The three-argument constructor keeps this empty set.
	 */
	RenameFlags flags = new RenameFlags();

	/**
	 * This constructor creates a rename packet with the given version, old name, new name and flags.
	 * @param version The version wanted to use for this rename flags
	 * @param oldName The old name of the file before it is renamed
	 * @param newName The new name of the file after it is renamed.
	 * @param renameFlags The rename flags for this rename.
	 */
	public RenamePkt(Version version, UTF8String oldName, UTF8String newName, RenameFlags renameFlags) {

		super(version, PacketType.RENAME);
		this.oldName = oldName;
		this.newName = newName;
		// Must not be null when version is current, because the flags are then written and sized.
		this.flags = renameFlags;
	}

	/**
	 * This constructor creates a rename packet with an empty set of rename flags.
	 * @param version The version used for this packet
	 * @param oldName The old name of the file before it is renamed. 
	 * @param newName The new name of the file after it is renamed.
	 */
	public RenamePkt(Version version, UTF8String oldName, UTF8String newName) {

		super(version, PacketType.RENAME);
		this.oldName = oldName;
		this.newName = newName;
	}

	@Override
	protected String toStringData(String indent) {

		String ret = super.toStringData(indent);
		ret = ret + indent + "Old Name: " + oldName;
		ret = ret + indent + "New Name: " + newName;

		// Flags are printed, written and sized only for the current version, and all three checks
		// must agree.
		if (version.equals(Version.getCurrent()))
			ret = ret + flags.toStringData(indent);

		return ret;
	}

	@Override
	protected void writeTo(OutputStream os) throws IOException {

		super.writeTo(os);
		oldName.writeTo(os);
		newName.writeTo(os);
		// Older versions end the packet after newName, so no flag bytes are sent.
		if (version.equals(Version.getCurrent()))
			flags.writeTo(os);
	}

	@Override
	protected int getRealSize() {

		int ret = super.getRealSize() + oldName.getRealSize() + newName.getRealSize();

		if (version.equals(Version.getCurrent()))
			ret += flags.getRealSize();

		return ret;
	}

}
