package fxp;

/**
 * Open flags of protocol versions 3 to 4 (SSH_FXF_*).
 */
public enum PFlag implements Flag {
	/**
	 * These combine by OR, for example WRITE, CREAT and TRUNC give 0x1A.
	 */
	READ(0x00000001),
	WRITE(0x00000002),
	APPEND(0x00000004),
	CREAT(0x00000008),
	TRUNC(0x00000010),
	EXCL(0x00000020);

	private int longValue;

	private PFlag(int longValue) {
		this.longValue = longValue;
	}

	public long longValue() {
		return this.longValue;
	}
}
