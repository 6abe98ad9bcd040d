package fxp;

import arch.UTF8String;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The <code>RemovePkt</code> class is a packet type that removes the file filename.
 * 
 *
 */
public class RemovePkt extends GeneralOutPkt {

	private UTF8String filename;

	/**
	 * In this constructor, <code>version</code> is the version being sent to the packet.
	 * <code>fileName</code> is the file path of the name being removed.
	 * @param version The version used for this packet
	 * @param fileName The file name of this packet
	 */
	public RemovePkt(Version version, UTF8String fileName) {

		super(version, PacketType.REMOVE);
		this.filename = fileName;
	}

	@Override
	protected String toStringData(String indent) {

		String ret = super.toStringData(indent);
		return ret + indent + "File Name: " + filename.toString();
	}

	/**
	 * This method writes the file name in bytes of the current packet to this output stream.
	 * @param os The outputStream
	 */
	@Override
	protected void writeTo(OutputStream os) throws IOException {

		super.writeTo(os);
		// The file name follows the superclass fields.
		filename.writeTo(os);
	}

	@Override
	protected int getRealSize() {

		// Must stay in step with writeTo: superclass size plus the encoded file name.
		return super.getRealSize() + filename.getRealSize();
	}

}
