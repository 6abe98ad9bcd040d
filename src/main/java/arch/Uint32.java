package arch;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class that represents a UINT32.java
 */
public class Uint32 extends Number{
	
	private static final long serialVersionUID = 1L;
	public static final int size = 4;
	public static final long MAX_VALUE = 0xffffFFFFl;
	
	/**
     * Returns the determined value
     *
     * @param ba byte array to parse
     * @return the long value
     */
	public static long longValue(byte[] ba) {
		
		// Big-endian decode of ba[0..3]; only ba[0] needs the long cast, since the int parts stay
		// below bit 31. Example: bytes FF 00 00 01 give 4278190081.
		return (((long) ba[0] & 0xff) << 24) | ((ba[1] & 0xff) << 16) |
		((ba[2] & 0xff) << 8) | (ba[3] & 0xff);
		
	}

	/**
     * Returns the determined value
     *
     * @param is input stream to parse
     * @return the long value
     * @throws IOException
     */
	public static long longValue(InputStream is) throws IOException {
		// Each call reads all four bytes into its own buffer; end of stream throws EOFException.
		byte[] ba = new byte[Uint32.size];
		new DataInputStream(is).readFully(ba);
		return longValue(ba);
		
	}

	public static byte[] toByteArray(long in) {
		byte[] ba = new byte[size];
		
		// Writes the low 32 bits big-endian; higher bits of in are dropped, so 0x1_0000_0001
		// encodes as 00 00 00 01.
		ba[0] = (byte) (in >>> 24);
		ba[1] = (byte) (in >>> 16);
		ba[2] = (byte) (in >>> 8);
		ba[3] = (byte) in;
		return ba;
	}

	/**
     * store bytes
     *
     * @param in long to store
     * @param ba byte to store into
     * @param offset offset in byte array 
     */
	public static void toByteArray(long in, byte[] ba, int offset) {
		int o = offset;
		ba[o++] = (byte) (in >>> 24);
		ba[o++] = (byte) (in >>> 16);
		ba[o++] = (byte) (in >>> 8);
		ba[o] = (byte) in;
		
	}
	
	public static void writeTo(OutputStream os, long in) throws IOException {
		os.write(toByteArray(in), 0, Uint32.size);
	}

	protected byte[] bytes = null;

	protected long value = 0;
	
	public Uint32() {
		value = 0l;
	}
	
	public Uint32(byte[] in) {
		value = Uint32.longValue(in);
	}

	public Uint32(Uint32 in) {
		this.value = in.value;
		
	}
	
	public Uint32(InputStream in) throws IOException {
		this.value = Uint32.longValue(in);
	}

	public Uint32(int in) {
		// Masking keeps the unsigned reading of a negative int: -1 becomes 4294967295 rather than
		// -1.
		value = in & MAX_VALUE;
		
	}

	public Uint32(long in) {
		value = in & MAX_VALUE;
	}
	
	public double doubleValue() {
		return value;
	}
	
	public float floatValue() {
		return value;
	}
	
	public int intValue() {
		// Values above Integer.MAX_VALUE come back negative, e.g. 4294967295 gives -1.
		return (int)value;
	}
	
	public long longValue() {
		return value;
	}
	
	public Uint32 postIncrement() {
		Uint32 ui32 = new Uint32(value);
		// The cached encoding must be cleared whenever value changes, or toByteArray and writeTo
		// return stale bytes.
		bytes = null;
		++value;
		// Wraps 4294967295 back to 0 so value stays within 32 bits.
		value &= MAX_VALUE;
		return ui32;
		
	}
	
	public long postIncrementValue() {
		bytes = null;
		// Like postIncrement, wraps 4294967295 back to 0.
		long old = value++;
		value &= MAX_VALUE;
		return old;
	}
	
	public byte[] toByteArray() {
		if (bytes == null) {
			bytes = new byte[size];
			toByteArray(value, bytes, 0);
		}
		// Returns the cached array itself; a caller that modifies it changes later output of this
		// instance.
		return bytes;
	}
	
	public void toByteArray(byte[] ba, int offset) {
		toByteArray(value, ba, offset);
	}
	
	public String toString() {
		return Long.toString(value);
	}

	/**
     * store into byte output stream
     *
     * @param os output stream
     * @throws IOException
     */
	public void writeTo(OutputStream os) throws IOException {
		if (bytes == null) {
			bytes = new byte[size];
			toByteArray(value, bytes, 0);
		}
		os.write(bytes, 0, size);
	}
	
    /**
     * Compares this Uint32 with the specified Uint32 for order. Returns a
     * negative integer, zero, or a positive integer as this object is
     * numerically less than, equal to, or greater than the specified Uint32.
     * 
     * @param uint32 the Uint32 to compare.
     * @return  -1 , 0 or 1 as this int is numerically less than, equal to, or
     * greater than <code>uint32</code>.
     */
	public int compareTo(Uint32 uint32) {
		long there = uint32.value;
		return value == there ? 0 : value > there ? 1 : -1;
	}
	
	/**
	 * Check if a Uint32 contains a long.
	 * 
	 * @param l value to be checked
	 * @return True if <code>l</code> is contained within <code>ui</code>;
	 * false otherwise.
	 */
	public static boolean contains(Uint32 ui, long l) {	
		return ui.contains(l);
	}
	
	/**
	 * Check if a Uint32 contains a long.
	 * 
	 * @param l value to be checked
	 * @return True if <code>l</code> is contained within this Uint32;
	 * false otherwise.
	 */
	public boolean contains(long l) {
		// True only when every bit set in l is also set in value; l of 0 always gives true.
		return (value & l) == l;
	}
	
	/**
	 * set the given bits in the value
	 *
	 * @param bits to set
	 */
	public void setBits(int bits) {
		bytes = null;
		// Only the 32 bits of the int are set, with no sign extension.
		value |= bits & MAX_VALUE;
	}
	
	/**
	 * set the given bits in the value
	 *
	 * @param bits to set
	 */
	public void setBits(long bits) {
		bytes = null;
		value |= bits;
	}
	
	/**
	 * Get size on native machine.
	 * 
	 * @return 4.
	 */
	public int getRealSize() {
		return size;
	}
}
