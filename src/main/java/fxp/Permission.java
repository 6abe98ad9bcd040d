/*
 * Names the twelve POSIX mode bits in octal as Flag constants, so OR-ing chosen bits builds a
 * mode: OWNER_READ, OWNER_WRITE, GROUP_READ and OTHERS_READ give 0400|0200|040|04 = 0644.
 */
package fxp;

/**
 * POSIX permission bits of a file mode.
 */
public enum Permission implements Flag {
	SET_UID(04000),
	SET_GID(02000),
	STICKY(01000),
	OWNER_READ(0400),
	OWNER_WRITE(0200),
	OWNER_EXECUTE(0100),
	GROUP_READ(040),
	GROUP_WRITE(020),
	GROUP_EXECUTE(010),
	OTHERS_READ(04),
	OTHERS_WRITE(02),
	OTHERS_EXECUTE(01);

	private int longValue;

	private Permission(int longValue) {
		this.longValue = longValue;
	}

	public long longValue() {
		return this.longValue;
	}
}
