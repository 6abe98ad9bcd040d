package arch;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class that represents a UINT64.java
 */
public class Uint64 extends Number{
	
	private static final long serialVersionUID = 1L;
	public static final int size = 8;
	private static long lastLong = 0;
	private static Uint64 lastUint64 = new Uint64(0);
	private static byte[] lastBA = {0,0,0,0,0,0,0,0};

	/**
     * Returns the determined value
     *
     * @param ba byte array to parse
     * @return the integer value
     */
	public static int intValue(byte[] ba) {
		return (int)longValue(ba);
	}

	/**
     * Returns the determined value
     *
     * @param is input stream to parse
     * @return the integer value
     * @throws IOException
     */
	public static int intValue(InputStream is) throws IOException {
		return (int)longValue(is);
	}

	/**
     * Returns the determined value
     *
     * @param ba byte array to parse
     * @return the long value
     */
	public static long longValue(byte[] ba) {
		// Big-endian decode of ba[0..7]; each byte is cast to long before shifting so shifts of 32
		// or more are not taken modulo 32.
		return (((long)ba[0]&0xff) << 56) | (((long)ba[1]&0xff) << 48) |
		(((long)ba[2]&0xff) << 40) | (((long)ba[3]&0xff) << 32) |
		(((long)ba[4]&0xff) << 24) | (((long)ba[5]&0xff) << 16) |
		(((long)ba[6]&0xff) << 8)  | ((long)ba[7]&0xff);
	}

	/**
     * Returns the determined value
     *
     * @param is input stream to parse
     * @return the long value
     * @throws IOException
     */
	public static long longValue(InputStream is) throws IOException {
		byte[] b = new byte[Uint64.size];
		// All eight bytes are read; end of stream throws EOFException.
		new DataInputStream(is).readFully(b);
		return longValue(b);
	}

	/**
     * Converts a long to bytes, reusing the cached array for the last value.
     *
     * @param in long to store
     * @return the byte array
     */
	public static byte[] toByteArray(long in) {
		// Returns the shared cached array when in equals the previous value, so callers must not
		// modify the result; 0 hits this cache from the start.
		if (in == lastLong)
			return lastBA;
		
		byte[] ba = new byte[size];
		
		ba[0] = (byte) (in >>> 56);
		ba[1] = (byte) (in >>> 48);
		ba[2] = (byte) (in >>> 40);
		ba[3] = (byte) (in >>> 32);
		ba[4] = (byte) (in >>> 24);
		ba[5] = (byte) (in >>> 16);
		ba[6] = (byte) (in >>> 8);
		ba[7] = (byte) in;
		lastLong = in;
		lastUint64 = new Uint64(in);
		lastBA = ba;
		return ba;
	}

	/**
     * store into byte output stream
     *
     * @param os output stream
     * @param in long value to store
     * @throws IOException
     */
	public static void writeTo(OutputStream os, long in) throws IOException {
		os.write(toByteArray(in));
	}
	
	public static Uint64 valueOf(long in) {
		if (in != lastLong)	
			return new Uint64(in);	
		// Returns the shared cached instance when in matches the last value encoded by
		// toByteArray(long).
		return lastUint64;
	}
	
	private long value = 0;
	
	public Uint64() {
		value = 0;
	}
	
	public Uint64(byte[] in) {
		value = longValue(in);
	}
	
	public Uint64(InputStream in) throws IOException {
		value = longValue(in);
	}

	public Uint64(int in) {
		value = in & Uint32.MAX_VALUE;
	}

	public Uint64(long in) {
		// A negative long is the unsigned value at or above 2^63, as the byte-array constructor reads.
		value = in;
	}
	
	public double doubleValue() {
		return value;
	}
	
	public float floatValue() {
		return value;
	}
	
	public int intValue() {
		return (int)value;
	}
	
	public long longValue() {
		return value;
	}
	
	public byte[] toByteArray() {
		return toByteArray(value);
	}
	
	public String toString() {
		return Long.toString(value);
	}

	/**
     * store bytes
     *
     * @param ba byte to store into
     * @param offset offset in byte array 
     */
	public void toByteArray(byte[] ba, int offset) {
		int o = offset;
		ba[o++] = (byte) (value >>> 56);
		ba[o++] = (byte) (value >>> 48);
		ba[o++] = (byte) (value >>> 40);
		ba[o++] = (byte) (value >>> 32);
		ba[o++] = (byte) (value >>> 24);
		ba[o++] = (byte) (value >>> 16);
		ba[o++] = (byte) (value >>> 8);
		ba[o] = (byte) value;
		
	}
	
	/**
     * store into byte output stream
     *
     * @param os output stream
     * @throws IOException
     */
	public void writeTo(OutputStream os) throws IOException {
		writeTo(os, value);
	}
	
	public static int getSize() {
		return size;
	}
	
	/**
	 * Get size on native machine.
	 * 
	 * @return 8.
	 */
	public int getRealSize() {
		return size;
	}
}
