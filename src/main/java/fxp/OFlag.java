package fxp;

/**
 * Open flags of protocol version 6 (SSH_FXF_*): the first four are values of the access
 * disposition field, the last two are bits.
 */
public enum OFlag implements Flag {
	/**
	 * CREATE_NEW is 0 and so cannot be tested as a bit; the first four are compared as values of
	 * the disposition field.
	 */
	CREATE_NEW(0x00000000),
	CREATE_TRUNCATE(0x00000001),
	OPEN_OR_CREATE(0x00000003),
	TRUNCATE_EXISTING(0x00000004),
	APPEND_DATA(0x00000008),
	APPEND_DATA_ATOMIC(0x00000010);

	private int longValue;

	private OFlag(int longValue) {
		this.longValue = longValue;
	}

	public long longValue() {
		return this.longValue;
	}
}
