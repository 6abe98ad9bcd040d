/*
 * Holds one file's attribute block and converts it between fields and a byte stream. The AttrFlags
 * mask decides which fields exist: the stream constructor reads the mask and then each present
 * field in a fixed order, and writeTo emits them in that same order. The Version picks the layout:
 * at or above Version.getCurrent(), a file type follows the mask and times are Int64 values with
 * optional nanoseconds; below it there is no type, and ACCESSTIME carries a Uint32 access and
 * modify pair. setAttr fills a block by hand, and getRealSize and toStringData walk the same
 * flags.
 */
package fxp;

import arch.BinaryString;
import arch.ExtensionPair;
import arch.Int64;
import arch.UTF8String;
import arch.Uint32;
import arch.Uint64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Attrs {
	/**
	 * Compared against Version.getCurrent() in every method to choose the newer or the older
	 * layout; it is fixed at construction.
	 */
	private Version version;
	/**
	 * Bitmask of which optional fields below hold values; a field is read, written, sized or
	 * printed only when its flag is set.
	 */
	private AttrFlags validAttrFlags;
	/**
	 * Used only in the newer layout; every read, write, size and print of it is guarded by the
	 * version check.
	 */
	private FileType type;
	private Uint64 size;
	private Uint32 uid;
	private Uint32 gid;
	private Uint64 allocationSize;
	private UTF8String owner;
	private UTF8String group;
	private Permissions permissions;
	/**
	 * Older-layout time pair: this field and modifyTimeV3 both travel under the single ACCESSTIME
	 * flag, access time first.
	 */
	private Uint32 accessTimeV3;
	private Int64 accessTime;
	/**
	 * Each Nseconds field follows its seconds value on the wire only when subsecondTimes is true.
	 */
	private Uint64 accessTimeNseconds;
	private Int64 createTime;
	private Uint64 createTimeNseconds;
	private Uint32 modifyTimeV3;
	private Int64 modifyTime;
	private Uint64 modifyTimeNseconds;
	private Int64 cTime;
	private Uint64 cTimeNseconds;
	private BinaryString acl;
	private Uint32 attribBits;
	private Uint32 attribBitsValid;
	/**
	 * Stored as a signed Java byte; setAttr expects a Byte for it.
	 */
	private byte textHint;
	private UTF8String mimeType;
	private Uint32 linkCount;
	private BinaryString untranslatedName;
	/**
	 * Number of extension pairs; it sets how many ExtensionPair entries are read, written, sized
	 * and printed, so it must not exceed extensions.length.
	 */
	private Uint32 extendedCount;
	private ExtensionPair[] extensions;
	/**
	 * Mirrors the SUBSECOND_TIMES flag; parsing and writeTo refresh it from the flag, and setAttr
	 * sets it.
	 */
	private boolean subsecondTimes = false;

	/**
	 * Starts an empty block with no flags set, ready to be filled through setAttr.
	 */
	public Attrs(Version version) {
		this.version = version;
		validAttrFlags = new AttrFlags();
		// The newer layout always writes and sizes a type, so this default lets writeTo and
		// getRealSize work without a call to setAttr(FileType).
		if (version.compareTo(Version.getCurrent()) >= 0) {
			type = FileType.REGULAR;
		}

	}

	/**
	 * Parses a block from istream, which must be positioned at the flags mask; on return, the
	 * stream sits just after the last present field.
	 */
	public Attrs(Version version, InputStream istream) throws IOException {
		this.version = version;
		validAttrFlags = new AttrFlags(istream);
		if (version.compareTo(Version.getCurrent()) >= 0) {
			type = FileType.readFrom(istream);
		}
		// Decided before any time field is read, because every time field's length depends on it:
		// with CREATETIME and SUBSECOND_TIMES set, an Int64 and then a Uint64 are read; with
		// CREATETIME alone, only the Int64.
		subsecondTimes = validAttrFlags.contains(AttrFlag.SUBSECOND_TIMES);

		if (validAttrFlags.contains(AttrFlag.SIZE)) {
			size = new Uint64(istream);
		}
		if (validAttrFlags.contains(AttrFlag.UIDGID)) {
			uid = new Uint32(istream);
			gid = new Uint32(istream);
		}
		if (validAttrFlags.contains(AttrFlag.ALLOCATION_SIZE)) {
			allocationSize = new Uint64(istream);
		}
		if (validAttrFlags.contains(AttrFlag.OWNERGROUP)) {
			owner = new UTF8String(istream);
			group = new UTF8String(istream);
		}
		if (validAttrFlags.contains(AttrFlag.PERMISSIONS)) {
			permissions = new Permissions(istream);
		}

		if (validAttrFlags.contains(AttrFlag.ACCESSTIME)) {
			// The older layout packs both access and modify times under this one flag as two
			// Uint32 values.
			if (version.compareTo(Version.getCurrent()) >= 0) {
				accessTime = new Int64(istream);

				if (subsecondTimes) {
					accessTimeNseconds = new Uint64(istream);
				}

			} else {
				accessTimeV3 = new Uint32(istream);
				modifyTimeV3 = new Uint32(istream);
			}
		}
		if (validAttrFlags.contains(AttrFlag.CREATETIME)) {
			createTime = new Int64(istream);
			if (subsecondTimes) {
				createTimeNseconds = new Uint64(istream);
			}
		}
		if (validAttrFlags.contains(AttrFlag.MODIFYTIME)) {
			modifyTime = new Int64(istream);
			if (subsecondTimes) {
				modifyTimeNseconds = new Uint64(istream);
			}
		}

		if (validAttrFlags.contains(AttrFlag.CTIME)) {
			cTime = new Int64(istream);
			if (subsecondTimes) {
				cTimeNseconds = new Uint64(istream);
			}
		}
		if (validAttrFlags.contains(AttrFlag.ACL)) {
			acl = new BinaryString(istream);
		}
		if (validAttrFlags.contains(AttrFlag.BITS)) {
			attribBits = new Uint32(istream);
			attribBitsValid = new Uint32(istream);
		}
		if (validAttrFlags.contains(AttrFlag.TEXT_HINT)) {
			// read() returns an int, and the cast keeps its low eight bits as the hint.
			textHint = (byte) istream.read();
		}
		if (validAttrFlags.contains(AttrFlag.MIME_TYPE)) {
			mimeType = new UTF8String(istream);
		}
		if (validAttrFlags.contains(AttrFlag.LINK_COUNT)) {
			linkCount = new Uint32(istream);
		}
		if (validAttrFlags.contains(AttrFlag.UNTRANSLATED_NAME)) {
			untranslatedName = new BinaryString(istream);
		}
		if (validAttrFlags.contains(AttrFlag.EXTENDED)) {
			// The count comes first and bounds the loop, so a count of 0 gives an empty extensions
			// array rather than null.
			extendedCount = new Uint32(istream);
			List<ExtensionPair> pairs = new ArrayList<ExtensionPair>();
			int i = 0;
			for (i = 0; i < extendedCount.intValue(); i++) {
				pairs.add(new ExtensionPair(istream));
			}
			extensions = pairs.toArray(new ExtensionPair[pairs.size()]);
		}
	}

	/**
	 * Every piece is prefixed with tab, so passing a newline plus an indent puts each item on its
	 * own line.
	 */
	public String toStringData(String tab) {
		String rval = tab + "Attrs:";

		rval += version.toStringData(tab);
		// This first pass lists every known flag with true or false, whether it is set or not.
		for (AttrFlag flag : AttrFlag.values()) {
			rval += tab + "Attr: " + flag.toString() + ": " + validAttrFlags.contains(flag);
		}

		if (version.compareTo(Version.getCurrent()) >= 0) {
			rval += tab + "Type: " + type.toString();
		}

		// This second pass prints values only for set flags, in enum order rather than wire order.
		for (AttrFlag flag : AttrFlag.values()) {
			if (validAttrFlags.contains(flag.longValue())) {
				switch (flag) {
				case SIZE:
					rval += tab + "Size: " + size.toString();
					break;
				case UIDGID:
					rval += tab + "UID: " + uid.toString();
					rval += tab + "GID: " + gid.toString();
					break;
				case PERMISSIONS:
					rval += permissions.toStringData(tab);
					break;
				case ACCESSTIME:
					if (version.compareTo(Version.getCurrent()) >= 0) {
						rval += tab + "Access Time: " + accessTime.toString();
						if (subsecondTimes) {
							rval += tab + "Access Time subseconds: " + accessTimeNseconds.toString();
						}
					} else {
						rval += tab + "Access Time: " + accessTimeV3.toString();
						rval += tab + "Modify Time: " + modifyTimeV3.toString();
					}
					break;
				case CREATETIME:
					rval += tab + "Create Time: " + createTime.toString();
					if (subsecondTimes) {
						rval += tab + "Create Time subseconds: " + createTimeNseconds.toString();
					}
					break;
				case MODIFYTIME:
					rval += tab + "Modify Time: " + modifyTime.toString();
					if (subsecondTimes) {
						rval += tab + "Modify Time subseconds: " + modifyTimeNseconds.toString();
					}
					break;
				case ACL:
					rval += tab + "ACL: " + acl.toString();
					break;
				case OWNERGROUP:
					rval += tab + "Owner: " + owner.toString();
					rval += tab + "Group: " + group.toString();
					break;
				case SUBSECOND_TIMES:
					rval += tab + "Subsecond Times: " + subsecondTimes;
					break;
				case BITS:
					rval += tab + "Attribute Bits: " + attribBits.toString();
					rval += tab + "Attribute Bits Valid: " + attribBitsValid.toString();
					break;
				case ALLOCATION_SIZE:
					rval += tab + "Allocation Size: " + allocationSize.toString();
					break;
				case TEXT_HINT:
					rval += tab + "Text Hint: " + Byte.toString(textHint);
					break;
				case MIME_TYPE:
					rval += tab + "MIME Type: " + mimeType.toString();
					break;
				case LINK_COUNT:
					rval += tab + "Link Count: " + linkCount.toString();
					break;
				case UNTRANSLATED_NAME:
					rval += tab + "Untranslated Name: " + untranslatedName.toString();
					break;
				case CTIME:
					rval += tab + "Change Time: " + cTime.toString();
					if (subsecondTimes) {
						rval += tab + "Change Time subseconds: " + cTimeNseconds.toString();
					}
					break;
				case EXTENDED:
					rval += tab + "Extended Attributes: ";
					rval += tab + "Extended Attribute Count: " + extendedCount.toString();
					int i = 0;
					for (i = 0; i < extendedCount.intValue(); i++) {
						rval += tab + "Extended Attribute: " + extensions[i].toString();
					}
					break;
				default:
					rval += tab + "Unsupported Attribute Flag: " + flag;
				}
			}
		}
		return rval;

	}

	/**
	 * Emits fields in exactly the order the stream constructor reads them; a field added to one
	 * method must be added at the same point in the other.
	 */
	public void writeTo(OutputStream ostream) throws IOException {
		validAttrFlags.writeTo(ostream);
		if (version.compareTo(Version.getCurrent()) >= 0) {
			type.writeTo(ostream);
		}

		// Re-derived from the flag, so nanosecond fields are written exactly when the mask tells a
		// reader to expect them.
		subsecondTimes = validAttrFlags.contains(AttrFlag.SUBSECOND_TIMES);

		if (validAttrFlags.contains(AttrFlag.SIZE)) {
			size.writeTo(ostream);
		}
		if (validAttrFlags.contains(AttrFlag.UIDGID)) {
			uid.writeTo(ostream);
			gid.writeTo(ostream);
		}
		if (validAttrFlags.contains(AttrFlag.ALLOCATION_SIZE)) {
			allocationSize.writeTo(ostream);
		}
		if (validAttrFlags.contains(AttrFlag.OWNERGROUP)) {
			owner.writeTo(ostream);
			group.writeTo(ostream);
		}
		if (validAttrFlags.contains(AttrFlag.PERMISSIONS)) {
			permissions.writeTo(ostream);
		}
		if (validAttrFlags.contains(AttrFlag.ACCESSTIME)) {
			if (version.compareTo(Version.getCurrent()) >= 0) {
				accessTime.writeTo(ostream);
				if (subsecondTimes) {
					accessTimeNseconds.writeTo(ostream);
				}
			} else {
				accessTimeV3.writeTo(ostream);
				modifyTimeV3.writeTo(ostream);
			}
		}
		if (validAttrFlags.contains(AttrFlag.CREATETIME)) {
			createTime.writeTo(ostream);
			if (subsecondTimes) {
				createTimeNseconds.writeTo(ostream);
			}
		}
		if (validAttrFlags.contains(AttrFlag.MODIFYTIME)) {
			modifyTime.writeTo(ostream);
			if (subsecondTimes) {
				modifyTimeNseconds.writeTo(ostream);
			}
		}
		if (validAttrFlags.contains(AttrFlag.CTIME)) {
			cTime.writeTo(ostream);
			if (subsecondTimes) {
				cTimeNseconds.writeTo(ostream);
			}
		}
		if (validAttrFlags.contains(AttrFlag.ACL)) {
			acl.writeTo(ostream);
		}
		if (validAttrFlags.contains(AttrFlag.BITS)) {
			attribBits.writeTo(ostream);
			attribBitsValid.writeTo(ostream);
		}
		if (validAttrFlags.contains(AttrFlag.TEXT_HINT)) {
			// OutputStream.write(int) sends only the low eight bits, matching the single byte the
			// parser reads back.
			ostream.write(textHint);
		}
		if (validAttrFlags.contains(AttrFlag.MIME_TYPE)) {
			mimeType.writeTo(ostream);
		}
		if (validAttrFlags.contains(AttrFlag.LINK_COUNT)) {
			linkCount.writeTo(ostream);
		}
		if (validAttrFlags.contains(AttrFlag.UNTRANSLATED_NAME)) {
			untranslatedName.writeTo(ostream);
		}
		// Writes the count and then that many pairs, so extensions must hold at least
		// extendedCount entries.
		if (validAttrFlags.contains(AttrFlag.EXTENDED)) {
			extendedCount.writeTo(ostream);
			int i = 0;
			for (i = 0; i < extendedCount.intValue(); i++) {
				extensions[i].writeTo(ostream);
			}
		}

	}

	/**
	 * Minimum size of a block with no optional fields: the 4-byte mask, plus the file type in the
	 * newer layout. For an older version this is 4; for the current version it is 4 +
	 * FileType.getSize().
	 */
	protected static int getSize(Version version) {
		int rval = 0;

		rval += 4; // Flags

		if (version.compareTo(Version.getCurrent()) >= 0) {
			rval += FileType.getSize();
		}

		return rval;
	}

	/**
	 * Exact encoded length of the current contents: the mask, the type in the newer layout, and
	 * each present field, including nanosecond parts when subsecondTimes is on. Addition order
	 * does not matter, so this switch need not follow wire order.
	 */
	protected int getRealSize() {
		int rval = 0;

		rval += validAttrFlags.getRealSize(); // Flags

		if (version.compareTo(Version.getCurrent()) >= 0) {
			rval += type.getRealSize();
		}

		for (AttrFlag flag : AttrFlag.values()) {
			if (validAttrFlags.contains(flag.longValue())) {
				switch (flag) {
				case SIZE:
					rval += size.getRealSize();
					break;
				case UIDGID:
					rval += uid.getRealSize();
					rval += gid.getRealSize();
					break;
				case PERMISSIONS:
					rval += permissions.getRealSize();
					break;
				case ACCESSTIME:
					if (version.compareTo(Version.getCurrent()) >= 0) {
						rval += accessTime.getRealSize();
						if (subsecondTimes) {
							rval += accessTimeNseconds.getRealSize();
						}
					} else {
						rval += accessTimeV3.getRealSize();
						rval += modifyTimeV3.getRealSize();
					}
					break;
				case CREATETIME:
					rval += createTime.getRealSize();
					if (subsecondTimes) {
						rval += createTimeNseconds.getRealSize();
					}
					break;
				case MODIFYTIME:
					rval += modifyTime.getRealSize();
					if (subsecondTimes) {
						rval += modifyTimeNseconds.getRealSize();
					}
					break;
				case ACL:
					rval += acl.getRealSize();
					break;
				case OWNERGROUP:
					rval += owner.getRealSize();
					rval += group.getRealSize();
					break;
				case BITS:
					rval += attribBits.getRealSize();
					rval += attribBitsValid.getRealSize();
					break;
				case ALLOCATION_SIZE:
					rval += allocationSize.getRealSize();
					break;
				case TEXT_HINT:
					// One raw byte, the same single byte that writeTo emits.
					rval += 1;
					break;
				case MIME_TYPE:
					rval += mimeType.getRealSize();
					break;
				case LINK_COUNT:
					rval += linkCount.getRealSize();
					break;
				case UNTRANSLATED_NAME:
					rval += untranslatedName.getRealSize();
					break;
				case CTIME:
					rval += cTime.getRealSize();
					if (subsecondTimes) {
						rval += cTimeNseconds.getRealSize();
					}
					break;
				case EXTENDED:
					rval += extendedCount.getRealSize();
					int i = 0;

					for (i = 0; i < extendedCount.intValue(); i++) {
						rval += extensions[i].getRealSize();
					}
					break;
				// SUBSECOND_TIMES adds no bytes of its own; it only widens the time fields counted
				// above.
				default:
				}
			}
		}

		return rval;
	}

	/**
	 * For flags that carry no value, such as SUBSECOND_TIMES.
	 */
	public void setAttr(AttrFlag attrFlag) {
		setAttr(attrFlag, null, null);
	}

	/**
	 * value2 stays null, so for a time flag the matching nanosecond field is set to null.
	 */
	public void setAttr(AttrFlag attrFlag, Object value1) {
		setAttr(attrFlag, value1, null);
	}

	/**
	 * The flag is set before the switch. Each value is cast to its field's type, so an argument of
	 * the wrong class throws ClassCastException; value2 is used only by the flags that carry two
	 * values.
	 */
	public void setAttr(AttrFlag attrFlag, Object value1, Object value2) {
		validAttrFlags.setFlag(attrFlag);

		switch (attrFlag) {
		case SIZE:
			size = (Uint64) value1;
			break;
		case SUBSECOND_TIMES:
			// Kept with the flag, so size and dump count the nanosecond fields before writeTo.
			subsecondTimes = true;
			break;
		case UIDGID:
			uid = (Uint32) value1;
			gid = (Uint32) value2;
			break;
		case PERMISSIONS:
			permissions = (Permissions) value1;
			break;
		case ACCESSTIME:
			// The same flag takes different value types per layout: Int64 seconds and Uint64
			// nanoseconds in the newer one, and two Uint32 times, access then modify, in the older
			// one.
			if (version.compareTo(Version.getCurrent()) >= 0) {
				accessTime = (Int64) value1;
				accessTimeNseconds = (Uint64) value2;
			} else {
				accessTimeV3 = (Uint32) value1;
				modifyTimeV3 = (Uint32) value2;
			}
			break;
		case CREATETIME:
			createTime = (Int64) value1;
			createTimeNseconds = (Uint64) value2;
			break;
		case MODIFYTIME:
			modifyTime = (Int64) value1;
			modifyTimeNseconds = (Uint64) value2;
			break;
		case ACL:
			acl = (BinaryString) value1;
			break;
		case OWNERGROUP:
			owner = (UTF8String) value1;
			group = (UTF8String) value2;
			break;
		case BITS:
			attribBits = (Uint32) value1;
			attribBitsValid = (Uint32) value2;
			break;

		case ALLOCATION_SIZE:
			allocationSize = (Uint64) value1;
			break;
		case TEXT_HINT:
			// Unboxed from Byte, so value1 must be a Byte; an Integer or null throws instead.
			textHint = (Byte) value1;
			break;
		case MIME_TYPE:
			mimeType = (UTF8String) value1;
			break;
		case LINK_COUNT:
			linkCount = (Uint32) value1;
			break;
		case UNTRANSLATED_NAME:
			untranslatedName = (BinaryString) value1;
			break;
		case CTIME:
			cTime = (Int64) value1;
			cTimeNseconds = (Uint64) value2;
			break;
		case EXTENDED:
			// The count is taken from the array length, which keeps extendedCount and extensions
			// in step for writeTo and getRealSize; for example, three pairs give a count of 3.
			extensions = (ExtensionPair[]) value1;
			extendedCount = new Uint32(extensions.length);
			break;

		default:

		}
	}

	/**
	 * Replaces the file type only and changes no flag, because the type is governed by version
	 * rather than by the mask.
	 */
	public void setAttr(FileType fileType) {
		type = fileType;
	}

	/**
	 * Returns null when SIZE is unset, so callers can tell an absent size from a size of zero.
	 */
	public Uint64 getSize() {
		if (validAttrFlags.contains(AttrFlag.SIZE)) {
			return size;
		}
		return null;
	}

}
