/*
 * Pairs two length-prefixed UTF-8 strings: the name, held in the inherited UTF8String state, and
 * the data, held in extensionData. The stream constructor reads the name first and then the data.
 */
package arch;

import java.io.IOException;
import java.io.InputStream;

public class ExtensionPair extends UTF8String {
	private UTF8String extensionData;

	/**
	 * Constructors
	 */
	public ExtensionPair(byte[] extensionName, byte[] extensionData) {
		super(extensionName);
		this.extensionData = new UTF8String(extensionData);
	}

	public ExtensionPair(InputStream is) throws IOException {
		super(is);
		extensionData = new UTF8String(is);
	}

	public ExtensionPair(String extensionName, String extensionData) {
		super(extensionName);
		this.extensionData = new UTF8String(extensionData);
	}

	/**
	 * Methods
	 */
	public String toString() {
		String ls = new String();
		ls += "Extension-Pair\n";
		ls += "\tName: ";
		ls += super.toString();
		ls += "\n\tData: ";
		ls += extensionData.toString();
		ls += "\n";
		return ls;
	}

	/**
	 * Size methods
	 */
	public static int getSize() {
		// Minimum serialised size with both strings empty: 4 + 4 = 8 bytes.
		return UTF8String.getSize(0) + UTF8String.getSize(0);
	}

	public int getRealSize() {
		// Serialised size of the name plus the data, each including its 4-byte prefix.
		return super.getRealSize() + extensionData.getRealSize();
	}
}
