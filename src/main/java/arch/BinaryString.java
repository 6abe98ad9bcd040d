/*
 * Holds a byte string whose serialised form is a 4-byte Uint32 length followed by the bytes. It
 * can be read with that prefix from a stream, wrapped over an existing array, or built inside a
 * parent WrappableByteArray. Nested writers call allocate to reserve space after the current
 * content, which grows length at once. flush then writes length into the 4 bytes the wrapping
 * constructor reserved, reports only the bytes added since the last flush to the parent's consume,
 * and flushes the parent in turn.
 */
package arch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import util.SubArray;
import util.WrappableByteArray;

public class BinaryString implements WrappableByteArray {
	private byte[]				ba				= null;
	/**
	 * Number of content bytes counted from start; allocate and consume grow it.
	 */
	private int					length			= 0;
	private int					start			= 0;
	private int					limit			= 0;
	/**
	 * Length already reported to the parent by flush, so repeated flushes forward only the
	 * difference.
	 */
	private int					consumedLength	= 0;
	private WrappableByteArray	wrappable		= null;

	/**
	 * Static methods
	 */
	public static byte[] toByteArray(byte[] data) {
		return toByteArray(data, 0, data.length);
	}

	public static byte[] toByteArray(byte[] data, int start, int length) {
		// The first 4 bytes hold the length, so 3 data bytes give a 7-byte array.
		byte[] ba = new byte[length + 4];
		Uint32.toByteArray(length, ba, 0);
		System.arraycopy(data, start, ba, 4, length);
		return ba;
	}

	public static byte[] toByteArray(int length) {
		byte[] ba = new byte[length + 4];
		Uint32.toByteArray(length, ba, 0);
		return ba;
	}

	/**
	 * Constructors
	 */
	public BinaryString(byte[] ba) {
		// simple wrap of byte array
		this.ba = ba;
		this.length = ba.length;
		limit = this.length;
	}

	public BinaryString(byte[] ba, int start, int limit) {
		// simple wrap of byte array
		this.ba = ba;
		this.length = limit - start;
		this.start = start;
		this.limit = this.length;
	}

	public BinaryString(InputStream is) throws IOException {
		// read data from input stream
		long size = Uint32.longValue(is);
		if (size < 0 || size > Integer.MAX_VALUE) {
			throw new IOException("string length out of range: " + size);
		}
		limit = (int)size;
		// buffer grows with the data actually received
		ba = new byte[Math.min(limit, 8192)];
		while (length < limit) {
			if (length == ba.length) {
				ba = Arrays.copyOf(ba, (int)Math.min(limit, 2L * ba.length));
			}
			int n = is.read(ba, length, ba.length - length);
			if (n < 0) {
				// End of stream stops the loop, leaving length below limit instead of throwing.
				break;
			}
			length += n;
		}
	}

	public BinaryString(int length) {
		// create byte array
		limit = length;
		ba = new byte[length];
	}

	public BinaryString(WrappableByteArray wba) {
		// allocate byte array from wrapping byte array
		SubArray sa = wba.allocate(4);
		wrappable = wba;
		ba = sa.ba;
		start = sa.start + sa.length;
		limit = sa.limit - sa.length;
	}

	/**
	 * Methods
	 */
	public void clear() {
		Arrays.fill(ba, start, start + length, (byte)0);
	}

	public byte[] getByteArray() {
		// The backing array itself is returned only when the content spans all of it, so the
		// caller then shares it; otherwise a copy of the range is made.
		if (start == 0 && length == ba.length) {
			return ba;
		}
		byte[] value = new byte[length];
		System.arraycopy(ba, start, value, 0, length);
		return value;
	}

	public int length() {
		return length;
	}

	public byte[] toByteArray() {
		return toByteArray(ba, start, length);
	}

	public String toString() {
		return Bytes.toHexString(ba);
	}

	public String toString(int limit) {
		return Bytes.toHexString(ba, start, length, limit);
	}

	protected String toStringData(String prolog) {
		return prolog + "BinaryString: " + Bytes.toHexString(ba, start, length);
	}

	protected String toStringData(String prolog, int limit) {
		return prolog + "BinaryString: " + Bytes.toCharString(ba, start, length, limit);
	}

	public void writeTo(OutputStream os) throws IOException {
		Uint32.writeTo(os, length);
		os.write(ba, start, length);
	}

	/**
	 * Methods from the WrappableByteArray interface
	 */
	public static int getSize(int length) {
		return 4 + length;
	}

	public int getRealSize() {
		// Serialised size: 4 prefix bytes plus the content.
		return 4 + length;
	}

	public SubArray allocate(int size) {
		// The new SubArray begins right after the current content and is offered the rest of the
		// backing array. length grows by size immediately, so the space counts as content before
		// it is filled.
		SubArray nba = new SubArray(this, ba, start + length, size, ba.length - start - length);
		length += size;
		return nba;
	}

	public void consume(int size) {
		length += size;
	}

	public void flush() throws IOException {
		if (wrappable != null) {
			// start - 4 is the slot reserved in the wrapping constructor, so this write only
			// applies when wrapped.
			Uint32.toByteArray(length, ba, start - 4);
			wrappable.consume(length - consumedLength);
			wrappable.flush();
		}
		consumedLength = length;
	}
}
