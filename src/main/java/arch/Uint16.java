/*
 * Holds an unsigned 16-bit value in a long, encoded big-endian in 2 bytes. The int and long
 * constructors keep only the low 16 bits, so -1 becomes 65535. Static helpers convert between
 * arrays or streams and values, and the instance methods use them with the stored value.
 */
package arch;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Uint16 extends Number {
	private static final long	serialVersionUID	= 1L;
	private long				value;

	/**
	 * Statische Methoden
	 */
	public static int intValue(byte[] ba) {
		return (int)longValue(ba);
	}

	public static int intValue(InputStream is) throws IOException {
		return (int)longValue(is);
	}

	public static long longValue(byte[] ba) {
		// Only the first two bytes are used, so 0x12 0x34 gives 4660.
		long r = (ba[0] & 0xFF);
		r = (r << 8) | (ba[1] & 0xFF);
		return r;
	}

	public static long longValue(InputStream is) throws IOException {
		byte[] br = new byte[2];
		// Both bytes are read; end of stream throws EOFException.
		new DataInputStream(is).readFully(br);
		return longValue(br);
	}

	public static byte[] toByteArray(long ui16) {
		byte[] ba = { 0x0, 0x0 };
		long x = ui16;
		// Only the low 16 bits are written, so 70000 (0x11170) encodes as 11 70.
		for (int i = ba.length - 1; i >= 0; i--) {
			ba[i] = (byte)(x & 0xFF);
			x = x >> 8;
		}
		return ba;
	}

	public static void writeTo(OutputStream os, long ui16) throws IOException {
		os.write(toByteArray(ui16));
	}

	/**
	 * Konstruktoren
	 */
	public Uint16() {
		value = 0L;
	}

	public Uint16(byte[] ia) {
		value = longValue(ia);
	}

	public Uint16(InputStream is) throws IOException {
		value = longValue(is);
	}

	public Uint16(int i) {
		value = (0xFFFFL & i);
	}

	public Uint16(long l) {
		value = (0xFFFFL & l);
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

	public Uint16 postIncrement() {
		// Returns the value before incrementing. The counter wraps from 65535 to 0.
		Uint16 beforeIncr = new Uint16(value);
		// Counter erhöhen auf 16 Bit
		value = 0xFFFFL & (value + 1L);
		return beforeIncr;
	}

	public byte[] toByteArray() {
		return toByteArray(value);
	}

	public String toString() {
		return Long.toString(value);
	}

	public void writeTo(OutputStream os) throws IOException {
		writeTo(os, value);
	}
}
