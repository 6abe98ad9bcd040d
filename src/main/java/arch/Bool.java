/*
 * Wraps a boolean encoded as a single byte, 1 for true and 0 for false. The static helpers work on
 * plain booleans, and the instance methods delegate to them with the stored value. When decoding,
 * any nonzero byte counts as true.
 */
package arch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class Bool implements Serializable, Comparable<Bool> {
	private static final long serialVersionUID = 1L;
	public static final Bool FALSE = new Bool(false);
	public static final Bool TRUE = new Bool(true);
	private boolean bool;

	/**
	 * static methods
	 */
	public static boolean booleanValue(InputStream is) throws IOException {
		return (is.read() != 0);
	}

	public static byte toByte(boolean b) {
		return ((byte)(b ? 1 : 0));
	}

	public static String toString(boolean b) {
		return new String() + b;
	}

	public static void writeTo(OutputStream os, boolean b) throws IOException {
		os.write(toByte(b));
	}

	/**
	 * constructors
	 */
	public Bool() {
		bool = false;
	}

	public Bool(boolean b) {
		this.bool = b;
	}

	public Bool(byte b) {
		this.bool = (b != 0);
	}

	public Bool(InputStream is) throws IOException {
		this.bool = booleanValue(is);
	}

	/**
	 * methods
	 */
	public boolean booleanValue() {
		return bool;
	}

	public int compareTo(Bool value) {
		// false orders before true, and equal values compare as 0.
		return (bool == value.bool ? 0 : (bool ? +1 : -1));
	}

	public boolean equals(Bool b) {
		return bool == b.bool;
	}

	public byte toByte() {
		return toByte(bool);
	}

	public String toString() {
		return new String() + bool;
	}

	public void writeTo(OutputStream os) throws IOException {
		writeTo(os, bool);
	}
}
