/*
 * Decodes standard Base64 text into bytes. Padding is stripped first to size the output exactly.
 * Each four-character group is then packed into a 24-bit value and unpacked into up to three
 * bytes.
 */
package util;

public class Base64 {
	public static byte[] decodeBase64(String s) {
		int trailingChars = 0;
		if (s.endsWith("==")) {
			trailingChars = 2;
			s = s.substring(0, s.length() - 2);
		} else if (s.endsWith("=")) {
			trailingChars = 1;
			s = s.substring(0, s.length() - 1);
		}

		// A full group yields three bytes, and a partial group counts as three less the padding,
		// e.g. "QUI=" becomes "QUI", giving 0+3-1 = 2.
		int bufLen = (s.length() / 4) * 3;
		if (s.length() % 4 > 0) {
			bufLen += 3;
		}
		bufLen -= trailingChars;

		byte[] buf = new byte[bufLen];
		int bufPosition = 0;

		char[] chars = s.toCharArray();
		for (int charsPosition = 0; charsPosition < chars.length; charsPosition += 4) {
			int orBuf = 0x0;
			orBuf |= Base64.alphabetToValue(chars[charsPosition]) << 18;
			if (charsPosition + 1 < chars.length) {
				orBuf |= Base64.alphabetToValue(chars[charsPosition + 1]) << 12;
			}
			if (charsPosition + 2 < chars.length) {
				orBuf |= Base64.alphabetToValue(chars[charsPosition + 2]) << 6;
			}
			if (charsPosition + 3 < chars.length) {
				orBuf |= Base64.alphabetToValue(chars[charsPosition + 3]);
			}

			buf[bufPosition++] = (byte) ((orBuf >> 16) & 0xFF);
			// Later bytes are written only while room remains, so a short final group stops early.
			if (bufPosition < bufLen) {
				buf[bufPosition++] = (byte) ((orBuf >> 8) & 0xFF);
			} else {
				break;
			}
			if (bufPosition < bufLen) {
				buf[bufPosition++] = (byte) ((orBuf) & 0xFF);
			} else {
				break;
			}
		}

		return buf;
	}

	/**
	 * Standard alphabet: A-Z 0-25, a-z 26-51, digits 52-61, '+' 62, '/' 63.
	 */
	private static int alphabetToValue(char c) {
		int val = -1;
		if (c >= 'A' && c <= 'Z') {
			val = c - 'A';
		} else if (c >= 'a' && c <= 'z') {
			val = c - 'a' + 26;
		} else if (c >= '0' && c <= '9') {
			val = c - '0' + 52;
		} else if (c == '+') {
			val = 62;
		} else if (c == '/') {
			val = 63;
		} else if (c == '=') {
			val = 0;
		}
		return val;
	}
}
