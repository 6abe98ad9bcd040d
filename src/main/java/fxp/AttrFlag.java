package fxp;

import java.util.TreeMap;

/**
 * Attribute presence bits; each constant is one bit of the attribute flag word.
 */
public enum AttrFlag implements Flag {
	SIZE(0x00000001), // defined by SSH_FILEXFER_ATTR_SIZE
	UIDGID(0x00000002), // defined by SSH_FILEXFER_ATTR_UIDGID
	PERMISSIONS(0x00000004), // defined by SSH_FILEXFER_ATTR_PERMISSIONS
	ACCESSTIME(0x00000008), // defined by SSH_FILEXFER_ATTR_ACMODTIME
	CREATETIME(0x00000010), // defined by SSH_FILEXFER_ATTR_CREATETIME
	MODIFYTIME(0x00000020), // defined by SSH_FILEXFER_ATTR_MODIFYTIME
	ACL(0x00000040), // defined by SSH_FILEXFER_ATTR_ACL
	OWNERGROUP(0x00000080), // defined by SSH_FILEXFER_ATTR_OWNERGROUP
	SUBSECOND_TIMES(0x00000100), // defined by SSH_FILEXFER_ATTR_SUBSECOND_TIMES
	BITS(0x00000200), // defined by SSH_FILEXFER_ATTR_BITS
	ALLOCATION_SIZE(0x00000400), // defined by SSH_FILEXFER_ATTR_ALLOCATION_SIZE
	TEXT_HINT(0x00000800), // defined by SSH_FILEXFER_ATTR_TEXT_HINT
	MIME_TYPE(0x00001000), // defined by SSH_FILEXFER_ATTR_MIME_TYPE
	LINK_COUNT(0x00002000), // defined by SSH_FILEXFER_ATTR_LINK_COUNT
	UNTRANSLATED_NAME(0x00004000), // defined by SSH_FILEXFER_ATTR_UNTRANSLATED_NAME
	CTIME(0x00008000), // defined by SSH_FILEXFER_ATTR_CTIME
	/**
	 * 0x80000000 overflows int to a negative value, so longValue() returns a negative long for
	 * this flag rather than 2147483648.
	 */
	EXTENDED(0x80000000); // defined by SSH_FILEXFER_ATTR_EXTENDED

	private int longValue;

	private AttrFlag(int longValue) {
		this.longValue = longValue;
	}

	public long longValue() {
		return this.longValue;
	}

	/**
	 * Built lazily on first lookup; the construction is not synchronized.
	 */
	private static TreeMap<Long, AttrFlag> attrMap = null;

	/**
	 * Maps one exact bit value to its flag; a combined mask or unknown bit returns null.
	 */
	public static AttrFlag valueOf(long longValue) {
		if (attrMap == null) {
			attrMap = new TreeMap<Long, AttrFlag>();

			for (AttrFlag s : AttrFlag.values()) {
				attrMap.put(s.longValue(), s);
			}
		}

		return attrMap.get(longValue);

	}
}
