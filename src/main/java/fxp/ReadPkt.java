package fxp;

import arch.Uint32;
import arch.Uint64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The <code>ReadPkt</code> object is used to read data from an already
 * opened file from the server.  It should be used after the file has been opened
 * in read mode.
 * 
 * The length being sent is a uint32.
 *
 */
public class ReadPkt extends GeneralOutPkt {

	/**
	 * On the wire these follow the superclass fields in the order handle, offset, len.
	 */
	private Handle handle;

	/**
	 * The offset is 64 bits, so reads beyond 4 GiB can be addressed.
	 */
	private Uint64 offset;

	/**
	 * The length is 32 bits, so one request asks for at most 4294967295 bytes.
	 */
	private Uint32 len;

	/**
	 * This <code>ReadPkt</code> constructor is for creating a read packet
	 * with the version, handle, offset, and length explicitly stated.
	 * 
	 * The <code>version</code> is for creating a version that is used for 
	 * creating the read packet.
	 * 'handle' which is the file handle returned from 
	 * an <code>OpenPkt</code> request.
	 * 'offset' is a specified byte offset where the file reading begins.
	 * 'len' or length is the data length in bytes to get from the opened file.
	 * 
	 * @param version The version of this read packet.
	 * @param handle The file handle returned from an Open packet request. 
	 * @param offset The specified byte offset.
	 * @param len The data length in bytes to get from the file opened.
	 */
	public ReadPkt(Version version, Handle handle, Uint64 offset, Uint32 len) {

		super(version, PacketType.READ);
		this.version = version;
		this.handle = handle;
		this.offset = offset;
		this.len = len;
	}

	@Override
	protected String toStringData(String indent) {

		String ret = super.toStringData(indent);
		ret = ret + handle.toStringData(indent);
		ret = ret + indent + "Offset: " + offset.toString();
		ret = ret + indent + "Len: " + len.toString();

		return ret;
	}

	@Override
	protected void writeTo(OutputStream os) throws IOException {

		// The write order must match the field order the receiver expects.
		super.writeTo(os);
		handle.writeTo(os);
		offset.writeTo(os);
		len.writeTo(os);
	}

}
