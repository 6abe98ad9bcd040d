/*
 * Converts and formats byte arrays: MD5 digests and colon-separated fingerprints, slicing, hex
 * dumps, printable-character dumps and UTF-8 encoding of char arrays. The hex and char dumps start
 * a new line after every 32 bytes, using the platform line separator. The limit overloads show
 * only a prefix, tagged as "(shown/total) ... ". The SubArray overloads pass the array, start and
 * length through.
 */
package arch;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.security.MessageDigest;
import java.util.Arrays;

import util.SubArray;

public class Bytes {
	private final static String SEP = System.getProperty("line.separator");

	/**
	 * Static methods
	 */
	public static byte[] md5(byte[] bytes) {
		// Null input, or any failure while getting or running the digest, yields null.
		if (bytes == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			return md.digest();
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] subset(byte[] bytes, int start, int end) {
		byte[] subset = new byte[end - start];
		System.arraycopy(bytes, start, subset, 0, end - start);
		return subset;
	}

	public static byte[] subset(byte[] bytes, int start) {
		return subset(bytes, start, bytes.length);
	}

	public static String toFingerprint(byte[] md5) {
		if (md5 == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();

		int l = md5.length;
		for (int i = 0; i < l; i++) {
			// Each byte becomes two uppercase hex digits joined by colons, so bytes 0x0A, 0xFF
			// give "0A:FF".
			sb.append(String.format("%02X", Integer.valueOf(md5[i] & 0xff)));
			if (i < l - 1) {
				sb.append(':');
			}
		}
		return sb.toString();
	}

	public static String toHexString(byte[] ba, int position, int length) {
		return toHexString(ba, position, length, "\t");
	}

	/**
	 * The prefix opens the dump and every line after a break, and each byte is followed by a
	 * space. A null prefix counts as empty.
	 */
	public static String toHexString(byte[] ba, int position, int length, String prefix) {
		if (prefix == null) {
			prefix = "";
		}
		StringBuilder sb = new StringBuilder(length * 3);
		int end = position + length;
		int bytesInLine = 0;
		for (int i = position; i < end; i++) {
			if (bytesInLine == 0) {
				sb.append(prefix);
			}
			bytesInLine++;
			int b = ba[i] & 0xFF;
			if (b < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(b));
			// bytesInLine counts every byte, not just one line. A break and prefix replace the
			// space after each 32nd byte unless that byte is the last, so 64 bytes give exactly
			// two lines.
			if (bytesInLine % 32 == 0 && bytesInLine < length) {
				sb.append(SEP);
				sb.append(prefix);
			} else {
				sb.append(' ');
			}
		}
		// Uppercasing applies to the whole result, including the prefix.
		return sb.toString().toUpperCase();
	}

	public static String toHexString(byte[] ba) {
		return toHexString(ba, 0, ba.length);
	}

	public final static String toHexString(byte[] bytes, String prefix) {
		return bytes == null ? "" : toHexString(bytes, 0, bytes.length, prefix);
	}

	public static String toHexString(byte[] ba, int position, int length, int limit) {
		String s;
		// For length 100 and limit 10 the result is "(10/100) " plus the tab-prefixed hex of the
		// first 10 bytes and " ...".
		if (limit < length) {
			StringBuilder sb = new StringBuilder(limit * 3 + 28);
			sb.append('(');
			sb.append(limit);
			sb.append('/');
			sb.append(length);
			sb.append(") ");
			length = limit;
			sb.append(toHexString(ba, position, length));
			sb.append(" ...");
			s = sb.toString();
		} else {
			s = toHexString(ba, position, length);
		}
		return s;
	}

	public static String toHexString(byte[] ba, int limit) {
		return toHexString(ba, 0, ba.length, limit);
	}

	public static String toHexString(SubArray sa) {
		return toHexString(sa.ba, sa.start, sa.length);
	}

	public static String toHexString(SubArray sa, int limit) {
		return toHexString(sa.ba, sa.start, sa.length, limit);
	}

	public static String toCharString(byte[] ba, int position, int length) {
		StringBuilder sb = new StringBuilder(length * 3);
		int end = position + length;
		int bytesInLine = 0;
		// Each byte becomes three characters: its own char and two spaces, matching the width of a
		// hex byte plus separator.
		char[] s = { ' ', ' ', ' ' };
		for (int i = position; i < end; i++) {
			bytesInLine++;
			byte b = ba[i];
			// Bytes are signed, so values from 0x80 up are negative and fall below 0x20. They,
			// other non-printable bytes and the apostrophe all become '?'.
			s[0] = b < 0x20 || b > 0x7E || b == 0x27 ? '?' : (char)b;
			sb.append(s);
			if (bytesInLine % 32 == 0 && bytesInLine < length) {
				sb.append(SEP);
				sb.append("\t");
			}
		}
		return sb.toString();
	}

	public static String toCharString(byte[] ba) {
		return toCharString(ba, 0, ba.length);
	}

	public static String toCharString(byte[] ba, int position, int length, int limit) {
		String s;
		if (limit < length) {
			StringBuilder sb = new StringBuilder(limit * 3 + 28);
			sb.append('(');
			sb.append(limit);
			sb.append('/');
			sb.append(length);
			sb.append(") ");
			length = limit;
			sb.append(toCharString(ba, position, length));
			sb.append(" ...");
			s = sb.toString();
		} else {
			s = toCharString(ba, position, length);
		}
		return s;
	}

	public static String toCharString(byte[] ba, int limit) {
		return toCharString(ba, 0, ba.length, limit);
	}

	public static String toCharString(SubArray sa) {
		return toCharString(sa.ba, sa.start, sa.length);
	}

	public static String toCharString(SubArray sa, int limit) {
		return toCharString(sa.ba, sa.start, sa.length, limit);
	}

	public static String toCharAndHexString(byte[] ba) {
		return toCharString(ba) + ':' + toHexString(ba);
	}

	public static byte[] bytes(char[] ca) {
		// Umwandlung char[] -> byte[]
		if (ca != null) {
			CharsetEncoder enc = Charset.forName("UTF-8").newEncoder();
			// Malformed or unmappable input is replaced instead of raising an error.
			enc.onMalformedInput(CodingErrorAction.REPLACE);
			enc.onUnmappableCharacter(CodingErrorAction.REPLACE);
			enc.reset();
			CharBuffer cb = CharBuffer.wrap(ca);
			ByteBuffer bb = null;
			try {
				bb = enc.encode(cb);
			} catch (CharacterCodingException e) {
				e.printStackTrace();
			}
			if (bb != null) {
				// Feststellen der wirklichen Länge
				byte[] ba = bb.array();
				// The encoder's backing array can be longer than the output, so only limit bytes
				// are copied out.
				byte[] r = new byte[bb.limit()];
				System.arraycopy(ba, 0, r, 0, r.length);
				// Löschen von ba
				Arrays.fill(ba, (byte)0);
				return r;
			}
		}
		// Null input, or a failure to encode, returns null.
		return null;
	}
}
