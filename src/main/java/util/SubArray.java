package util;

/**
 * A span of a byte array handed out by a WrappableByteArray: length bytes from start, with limit
 * bytes free from start to the end of the array.
 */
public class SubArray {
	/**
	 * Kept so whoever fills the span can reach the buffer that handed it out.
	 */
	public final WrappableByteArray owner;
	public final byte[] ba;
	public final int start;
	public final int length;
	/**
	 * Counted from start, so writing stays inside ba for any index below start + limit.
	 */
	public final int limit;

	public SubArray(WrappableByteArray owner, byte[] ba, int start, int length, int limit) {
		this.owner = owner;
		this.ba = ba;
		this.start = start;
		this.length = length;
		this.limit = limit;
	}
}
