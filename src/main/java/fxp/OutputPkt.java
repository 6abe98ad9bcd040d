package fxp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import trans.Byteable;

/**
 * Base class for packets that are sent; toByteArray serializes whatever writeTo produces.
 */
public abstract class OutputPkt extends Packet implements Byteable {

	/**
	 * A constructor for creating an OutputPkt with a given version and packetType.
	 * 
	 * @param version
	 *            The version of this OutputPkt.
	 * @param packetType
	 *            The packetType of this OutputPkt. 
	 */
	protected OutputPkt(Version version, PacketType packetType) {

		super(version, packetType);
	}

	/**
	 * This method returns a byte array representing this payload.
	 * @return A byte array representing this payload.
	 */
	@Override
	public byte[] toByteArray() {

		// 32764 is only the starting capacity; the buffer grows if a packet is larger.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(32764);
		try {
			writeTo(baos);
		} catch (IOException neverThrown) {}
		return baos.toByteArray();
	}

	@Override
	protected String toStringData(String indent) {

		return super.toStringData(indent);
	}

	/**
	 * Writes the type byte; subclasses call this first so the type leads every packet.
	 */
	protected void writeTo(OutputStream os) throws IOException {

		getPacketType().writeTo(os);
	}

	protected static int getSize() {

		return Packet.getSize();
	}

	@Override
	protected int getRealSize() {

		return super.getRealSize();
	}

}
