/*
 * A BinaryString whose bytes are treated as UTF-8 text. A String is encoded with UTF-8, and a char
 * array goes through Bytes.bytes. Comparison, equality and hashing all use the decoded text, so
 * instances with the same text are equal and hash alike.
 */
package arch;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class UTF8String extends BinaryString implements Comparable<UTF8String> {
	private final static String UTF8 = "UTF-8";

	/**
	 * Statische Methoden
	 */
	public static byte[] getBytes(String s) {
		byte[] ss = null;
		try {
			ss = s.getBytes(UTF8);
		} catch (UnsupportedEncodingException e) {
			// can't happen
		}
		return ss;
	}

	/**
	 * Konstruktoren
	 */
	public UTF8String(byte[] utf8) {
		// gehe von einem korrekt kodierten UTF8-Puffer aus
		super(utf8);
	}

	public UTF8String(InputStream is) throws IOException {
		super(is);
	}

	public UTF8String(String s) {
		super(getBytes(s));
	}

	public UTF8String(char[] ca) {
		super(Bytes.bytes(ca));
	}

	/**
	 * Methoden
	 */
	public String toString() {
		// getByteArray yields only the content range, so wrapped sub-ranges decode correctly.
		byte[] ba = super.getByteArray();
		return new String(ba, Charset.forName(UTF8));
	}

	@Override
	public int compareTo(UTF8String uts) {
		// Ordering follows String.compareTo on the decoded text.
		return toString().compareTo(uts.toString());
	}

	@Override
	public boolean equals(Object uts) {
		// Compares with the other object's toString, whatever its type; null is never equal.
		return uts != null && toString().equals(uts.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	public static int getSize(int length) {
		// 4 prefix bytes plus length.
		return BinaryString.getSize(length);
	}

	public int getRealSize() {
		return super.getRealSize();
	}
}
