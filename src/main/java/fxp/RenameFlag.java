/*
 * Names three rename flag bits as Flag constants; longValue widens each int bit to long.
 */
package fxp;

/**
 * Rename flags (SSH_FXF_RENAME_*).
 */
public enum RenameFlag implements Flag {
	OVERWRITE(0x00000001),
	ATOMIC(0x00000002),
	NATIVE(0x00000004);

	private int longValue;

	private RenameFlag(int longValue) {
		this.longValue = longValue;
	}

	public long longValue() {
		return this.longValue;
	}
}
