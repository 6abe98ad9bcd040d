/*
 * Maps each file type to its one-byte wire code and back, looking codes up in a lazily built table
 * indexed by code.
 */
package fxp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*****************************************************************************
 * This class represents an FXP FileType octet.
 */
public enum FileType {
	REGULAR(1),
	DIRECTORY(2),
	SYMLINK(3),
	SPECIAL(4),
	UNKNOWN(5),
	SOCKET(6),
	CHAR_DEVICE(7),
	BLOCK_DEVICE(8),
	FIFO(9);

	private byte byteValue;

	private FileType (int value) {
		byteValue = (byte)value;
	}

	public int byteValue() {
		return byteValue;
	}

	private static FileType [] typeMap = null;

	public static FileType valueOf (byte value) {
		if (typeMap == null) {
			// Codes run from 1 to 9, so the table has values().length + 1 = 10 slots and slot 0
			// stays null. A code above 9 or a negative one, such as -1 read at end of stream,
			// throws ArrayIndexOutOfBoundsException.
			typeMap = new FileType[FileType.values().length + 1];
			for (FileType t : FileType.values())
				typeMap[t.byteValue()] = t;
		}
		return typeMap[value];
	}
	
	public static FileType readFrom(InputStream inStream)
		throws IOException
	{
		return valueOf((byte)inStream.read());
	}
	
	public void writeTo(OutputStream outStream)
		throws IOException
	{
		outStream.write(byteValue);
	}

	protected static int getSize() {
		return 1;
	}
	
	protected int getRealSize() {
		return 1;
	}
}
