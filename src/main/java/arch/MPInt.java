/*
 * Extends BigInteger with a length-prefixed encoding. toByteArray returns a 4-byte length followed
 * by the two's-complement bytes, and zero is written as an empty string. getByteArray gives the
 * plain BigInteger bytes, and the copy constructors use it so the prefix never enters the value.
 * Stream input is read as a BinaryString, and an empty payload decodes as zero.
 */
package arch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class MPInt extends BigInteger {
	private static final long	serialVersionUID	= 1L;
	private static final int	DIGITSPERLINE		= 100;

	/**
	 * Konstruktoren
	 */
	public MPInt(byte b) {
		// The byte and int constructors sign-extend, so (byte)-1 gives -1.
		this((int) b);
	}

	public MPInt(int i) {
		this((long) i);
	}

	public MPInt(long l) {
		// nehme die ersten 64 Bit
		super(valueOf(l).toByteArray());
	}

	private static byte[] safeByteArray(byte[] ba) {
		// BigInteger rejects an empty array, so empty input is mapped to ZERO's bytes.
		if(ba.length > 0) {
			return ba;
		}
		return ZERO.toByteArray();
	}

	public MPInt(InputStream is) throws IOException {
		super(safeByteArray((new BinaryString(is)).getByteArray()));
	}

	public MPInt(byte[] ba) {
		// gehe von einem korrekt kodierten Array aus
		super(safeByteArray(ba));
	}

	public MPInt(String s, int radix) {
		super(s, radix);
	}

	public MPInt(BigInteger bi) {
		// gehe von einem korrekt kodierten Array aus; an MPInt's toByteArray adds the length prefix
		super(bi instanceof MPInt ? ((MPInt) bi).getByteArray() : bi.toByteArray());
	}

	public MPInt(MPInt bi) {
		// gehe von einem korrekt kodierten Array aus
		super(bi.getByteArray());
	}

	/**
	 * Methods
	 */
	public byte[] getByteArray() {
		return super.toByteArray();
	}

	/**
	 * Statische Methoden
	 */
	public static byte[] toByteArray(long value) {
		byte[] ba;
		if (value != 0L) {
			ba = valueOf(value).toByteArray();
		} else {
			ba = new byte[0];
		}
		return BinaryString.toByteArray(ba);
	}

	public byte[] toByteArray() {
		byte[] ba;
		// Zero is encoded as length 0 with no data. 0x80 becomes 00 80 and then 00 00 00 02 00 80.
		if (!super.equals(ZERO)) {
			ba = super.toByteArray();
		} else {
			ba = new byte[0];
		}
		return BinaryString.toByteArray(ba);
	}

	public String toMultiLine(String prefix) {
		if (prefix == null) {
			prefix = "";
		}
		String s = toString();
		int l = s.length();
		// Splits the decimal string into 100-digit lines, each with the prefix, so 250 digits give
		// lines of 100, 100 and 50 joined by newlines.
		if (l <= DIGITSPERLINE) {
			return prefix + s;
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < l;) {
				sb.append(prefix);
				if (i + DIGITSPERLINE > l) {
					sb.append(s.substring(i));
				} else {
					sb.append(s.substring(i, i + DIGITSPERLINE));
				}
				i += DIGITSPERLINE;
				if (i < l) {
					sb.append("\n");
				}
			}
			return sb.toString();
		}
	}

	public static void writeTo(OutputStream os, long value) throws IOException {
		os.write(toByteArray(value));
	}

	public void writeTo(OutputStream os) throws IOException {
		os.write(toByteArray());
	}
}
