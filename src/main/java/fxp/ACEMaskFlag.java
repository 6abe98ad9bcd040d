/*
 * Names five ACE mask bits as Flag constants, each reported by longValue as its int bit widened to
 * long.
 */
package fxp;

/**
 * ACE mask bits of protocol version 6 (ACE4_*).
 */
public enum ACEMaskFlag implements Flag {
	READ_DATA(0x00000001),
	WRITE_DATA(0x00000002),
	APPEND_DATA(0x00000004),
	READ_ATTRIBUTES(0x00000080),
	WRITE_ATTRIBUTES(0x00000100);

	private int longValue;

	private ACEMaskFlag(int longValue) {
		this.longValue = longValue;
	}

	public long longValue() {
		return this.longValue;
	}
}
