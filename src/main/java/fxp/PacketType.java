package fxp;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Each packet consists of a one byte type field and variable type
 * specific fields.  This <code>PacketType</code> enumerates all of
 * the possible types together with the protocol version that introduced
 * them.  Every packet has a <code>PacketType</code>.
 * 
 *
 */
public enum PacketType {

	/**
	 * Each constant pairs the wire value with the protocol version that introduced the type;
	 * values need not be contiguous.
	 */
	INIT(1, 3), 
	VERSION(2, 3), 
	OPEN(3, 3), 
	CLOSE(4, 3), 
	READ(5, 3), 
	WRITE(6, 3), 
	LSTAT(7, 3), 
	FSTAT(8, 3), 
	SETSTAT(9, 3), 
	FSETSTAT(10, 3), 
	OPENDIR(11, 3), 
	READDIR(12, 3), 
	REMOVE(13, 3), 
	MKDIR(14, 3), 
	RMDIR(15, 3), 
	REALPATH(16, 3), 
	STAT(17, 3), 
	RENAME(18, 3), 
	READLINK(19, 3), 
	SYMLINK(20, 3), 
	LINK(21, 6), 
	BLOCK(22, 6), 
	UNBLOCK(23, 6), 
	STATUS(101, 3), 
	HANDLE(102, 3), 
	DATA(103, 3), 
	NAME(104, 3), 
	ATTRS(105, 3), 
	EXTENDED(200, 3), 
	EXTENDED_REPLY(201, 3);

	private final int value;

	private Version protocolVersion;

	/**
	 * This field is built during enum initialization, after all constants exist, so values() is
	 * complete here.
	 */
	private static final PacketType[] toValueOfByte = loadToValueOfBytes();

	private static PacketType[] loadToValueOfBytes() {

		PacketType values[] = PacketType.values();
		// The table is sized from the last constant's value, so the highest value must stay
		// declared last: 201 gives a 202-slot table.
		PacketType temp[] = new PacketType[values[values.length - 1].value + 1];
		for (PacketType packetType : values)
			temp[packetType.value] = packetType;
		return temp;
	}

	/**
	 * This method returns the corresponding <code>PacketType</code> for
	 * an integer value.
	 * @param n An integer value to get the corresponding <code>PacketType</code>.
	 * @return The corresponding <code>PacketType</code> for <code>n</code>.
	 */
	public static PacketType valueOf(int n) {

		// Gaps such as 24 to 100 yield null, and values outside 0..201 throw
		// ArrayIndexOutOfBoundsException.
		return toValueOfByte[n];
	}

	private PacketType(int value, int protocolVersion) {

		this.value = value;
		this.protocolVersion = new Version(protocolVersion);
	}

	/**
	 * This method returns a new <code>PacketType</code> read from an
	 * <code>InputStream</code>.
	 *
	 * @param  is The <code>InputStream</code> to read from.
	 * @return The <code>PacketType</code>.
	 * @throws IOException If there's a problem reading from the stream.
	 */
	public static PacketType readFrom(InputStream is) throws IOException {

		// At end of stream read() returns -1, which is no packet type.
		int type = is.read();
		if (type == -1)
			throw new EOFException("End of stream before the packet type.");
		return valueOf(type);
	}
	
	/**
	 * Returns the packetType of the packet as a byte value.
	 * 
	 * @param value The <code>PacketType</code> to convert.
	 * @return This method returns the packetType of the packet as a byte value.
	 */
	public static byte toByte(PacketType value) {

		// The cast keeps the low 8 bits as a signed byte, so 200 becomes -56.
		return (byte) value.value;
	}

	/**
	 * Returns the packetType of the packet as a byte value.
	 * 
	 * @return The packet type of this packet.
	 */
	public byte toByte() {

		return (byte) value;
	}

	/**
	 * Writes this <code>PacketType</code> to an <code>OutputStream</code>.
	 * 
	 * @param os The <code>OutputStream</code> to write to.
	 * @throws IOException If there's a problem writing to the stream.
	 */
	public void writeTo(OutputStream os) throws IOException {

		// write(int) sends only the low 8 bits, so every type occupies exactly one byte; 201 goes
		// out as 0xC9.
		os.write(value);
	}

	/**
	 * This method returns the protocol version for the corresponding <code>PacketType</code>.
	 * @return The protocol version for the corresponding <code>PacketType</code>.
	 */
	public Version getProtocolVersion() {

		return protocolVersion;
	}

	protected String toStringData(String indent) {

		return indent + "Packet Type: " + toString();
	}

	/**
	 * This method returns the size of the <code>PacketType</code> entity.
	 * 
	 * @return The size of the <code>PacketType</code> entity.
	 */
	public static int getSize() {

		return 1;
	}
}
