/*
 * Holds a signed 64-bit value as a Number, encoded big-endian in 8 bytes. Static helpers decode
 * from arrays or streams and encode back. The instance methods apply them to the stored value.
 */
package arch;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Int64 extends Number {
	private static final long serialVersionUID = 1L;
	private long		value;

	/**
	 * Static methods
	 */
	public static int intValue(byte[] ba) {
		// Umrechnung 8 Bytes in einen long zw. 1 und 8
		return (int)longValue(ba);
	}

	/**
	 * Casting to int keeps only the low 32 bits of the decoded value.
	 */
	public static int intValue(InputStream is) throws IOException {
		// Umrechnung 8 Bytes in einen long zw. 1 und 8
		return (int)longValue(is);
	}

	public static long longValue(byte[] ba, int index, int count) {
		// Umrechnung 8 Bytes in einen long zw. 1 und 8
		if (count > 8) count = 8;
		long value = 0L;
		for (int i = index; i < index + count; i++) {
			// Each byte shifts in as an unsigned value, so bytes 01 02 give 0x0102 = 258.
			value = (value << 8) + (((long)ba[i]) & 0xFFL);
		}
		return value;
	}

	public static long longValue(byte[] ba) {
		// Arrays shorter than 8 bytes decode as a smaller unsigned number; longer arrays use only
		// their first 8 bytes.
		return longValue(ba, 0, ba.length > 8 ? 8 : ba.length);
	}

	public static long longValue(InputStream is) throws IOException {
		byte[] next = new byte[8];
		// All 8 bytes are read; end of stream throws EOFException.
		new DataInputStream(is).readFully(next);
		return longValue(next);
	}

	public static byte[] toByteArray(long i) {
		byte[] ia = new byte[8];
		long rest = i;
		for (int index = ia.length - 1; index >= 0; index--) {
			ia[index] = (byte)(rest & 0xFF);
			// Only the low 8 bits are kept each round, so -1 yields eight 0xFF bytes.
			rest = rest >> 8;
		}
		return ia;
	}

	public static void writeTo(OutputStream os, long i) throws IOException {
		os.write(toByteArray(i));
	}

	/**
	 * Constructors
	 */
	public Int64() {
		value = 0L;
	}

	public Int64(byte[] ia) {
		value = longValue(ia);
	}

	public Int64(InputStream is) throws IOException {
		value = longValue(is);
	}

	public Int64(int i) {
		value = i;
	}

	public Int64(long i) {
		value = i;
	}

	/**
	 * methods
	 */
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
		String ls = new String("Int64: ");
		ls += Long.toString(value);
		return ls;
	}

	public void writeTo(OutputStream os) throws IOException {
		writeTo(os, value);
	}

	/**
	 * Size methods
	 */
	public static int getSize() {
		return 8;
	}

	public int getRealSize() {
		return 8;
	}
}
