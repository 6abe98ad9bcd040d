package fxp;

import arch.UTF8String;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The <code>RmDirPkt</code> class is a packet type that removes the directory with
 * the directoryName.
 * 
 *
 */
public class RmDirPkt extends GeneralOutPkt {

	private UTF8String directoryName;

	/**
	 * In this constructor, <code>version</code> is the version being sent to the packet.
	 * <code>directoryName</code> is the directory path of the name being removed.
	 * @param version The version used for this packet
	 * @param directoryName The fileName of this directory
	 */
	public RmDirPkt(Version version, UTF8String directoryName) {

		super(version, PacketType.RMDIR);
		this.directoryName = directoryName;
	}

	@Override
	protected String toStringData(String indent) {

		String ret = super.toStringData(indent);
		return ret + indent + "Directory Name: " + directoryName.toString();
	}

	/**
	 * This method writes the directory name in bytes of the current packet to this output stream.
	 * @param os The outputStream
	 */
	@Override
	protected void writeTo(OutputStream os) throws IOException {

		super.writeTo(os);
		// The directory name follows the superclass fields.
		directoryName.writeTo(os);
	}

	@Override
	protected int getRealSize() {

		// Must stay in step with writeTo: superclass size plus the encoded directory name.
		return super.getRealSize() + directoryName.getRealSize();
	}

}
