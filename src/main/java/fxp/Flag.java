package fxp;

/**
 * One bit, or one value, of an FXP flag word.
 */
public interface Flag {
	/**
	 * A long, so any unsigned 32-bit flag word fits without a sign.
	 */
	public long longValue();
}
