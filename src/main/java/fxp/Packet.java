package fxp;

/**
 * <code>Packet</code> abstracts the methods and data that are common for sending
 * and receiving packets.  
 * 
 */

public abstract class Packet {

	private PacketType packetType;

	protected Version version;
	
	/**
	 * Returns the packetType of this packet.
	 * 
	 * @return The packetType of this packet.
	 */
	public PacketType getPacketType() {

		return packetType;
	}

	/**
	 * Both fields are stored as given; toStringData dereferences both, so neither may be null when
	 * printing.
	 */
	protected Packet(Version version, PacketType packetType) {

		this.version = version;
		this.packetType = packetType;
	}
	
	/**
	 * Returns a string representation of the Packet.
	 * 
	 * @return A string representation of this packet.
	 */
	@Override
	public String toString() {

		// The "\n\t" indent puts each element on its own tab-indented line.
		return getClass().getSimpleName() + ':' + toStringData("\n\t") + '\n';
	}

	/**
	 * This method returns the internals of this packet as a string, with every element
	 * on a new line with <code>indentStr</code> preceding it.
	 * 
	 * @param indentStr
	 *            The string that is to precede every element of this packet
	 * @return A string representation of this packet.
	 */
	protected String toStringData(String indentStr) {

		String ret = packetType.toStringData(indentStr);
		return ret + version.toStringData(indentStr);
	}

	/**
	 * The static and instance sizes both return 5, and subclasses add their own fields onto
	 * super.getRealSize().
	 */
	protected static int getSize() {

		return 5;
	}

	protected int getRealSize() {

		return 5;
	}
}
