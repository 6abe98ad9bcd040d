/*
 * Reads and builds a comma-separated list of names carried as a length-prefixed byte string. Names
 * are decoded from and encoded to UTF-8. length counts the names (commas plus one, or zero for
 * empty input), and size is the byte length of the joined list. toByteArray rebuilds the list into
 * exactly size bytes before adding the length prefix.
 */
package arch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class NameList {
	private static final byte	DELIMITER	= ',';
	private int			length		= 0;
	private int			size		= 0;
	private String[] names = new String[0];

	public NameList(InputStream is) throws IOException {
		byte[] ba = new BinaryString(is).getByteArray();
		size = ba.length;
		if (size > 0) {
			this.length = 1;
			for (byte b : ba) {
				// Every comma adds a name, so "a,,b" yields three names with an empty middle one.
				if (b == DELIMITER) {
					this.length++;
				}
			}
			names = new String[this.length];
			int l = 0;
			int s = 0;
			int index = 0;
			for(int i=0; i<size; i++) {
				if(ba[i] != DELIMITER) {
					l++;
				} else {
					// Names are decoded as UTF-8, as toByteArray writes them.
					names[index] = new String(ba, s, l, "UTF-8");
					index++;
					s = i + 1;
					l = 0;
				}
			}
			// The text after the last comma is the final name, so a trailing comma gives an empty
			// last name.
			names[index] = new String(ba, s, l, "UTF-8");
		}
	}

	public NameList(String nameList) {
		if (nameList.length() > 0) {
			length = 1;
			for (int i = 0; i < nameList.length(); i++) {
				if (nameList.charAt(i) == DELIMITER) length++;
			}
			names = new String[length];
			int ib = 0, ie;
			// The first length - 1 names end at the next comma; the last one takes the rest.
			for (int i = 0; i < length - 1; i++) {
				ie = nameList.indexOf(DELIMITER, ib);
				names[i] = nameList.substring(ib, ie);
				ib = ie + 1;
			}
			names[length - 1] = nameList.substring(ib);
			// size is the UTF-8 byte length, as toByteArray writes the names.
			size = UTF8String.getBytes(nameList).length;
		}
	}

	public String toList(String prefix) {
		if (prefix == null) {
			prefix = "";
		}
		StringBuilder sb = new StringBuilder();
		if (names != null && names.length != 0) {
			for (String s : names) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(prefix + s);
			}
		} else {
			// An empty list is shown as the prefix followed by "<empty>".
			sb.append(prefix + "<empty>");
		}
		return sb.toString();
	}

	public String toString() {
		String ls = new String();
		ls += "Name-List\n";
		ls += "\tNumber of names: ";
		ls += Integer.toString(length);
		if (length > 0) {
			for (String s : names) {
				ls += "\n\tName: ";
				ls += s;
			}
		}
		ls += "\n";
		return ls;
	}

	public byte[] toByteArray() {
		// Buffer exakt auf Namensliste
		byte[] ba = new byte[size];
		int i = 0;
		// Baue Array auf
		for (String s : names) {
			byte[] nx = null;
			try {
				nx = s.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				nx = new byte[1];
			}
			System.arraycopy(nx, 0, ba, i, nx.length);
			i += nx.length;
			// A comma follows every name until the buffer is full, which leaves the last name
			// without one.
			if (i < size) {
				ba[i++] = DELIMITER;
			}
		}
		return BinaryString.toByteArray(ba);
	}

	public void writeTo(OutputStream os) throws IOException {
		os.write(toByteArray());
	}

	public String[] getNames() {
		// The internal array is returned directly, so changes by the caller affect this list.
		return names;
	}
}
