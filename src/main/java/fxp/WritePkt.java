package fxp;

import arch.BinaryString;
import arch.Uint64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This<code> WritePkt</code> object is used to write data to an already opened file
 * on the server.
 * 	
 * 'handle' is a file handle object that was opened.
 * 
 * 'offset' is a byte offset to write to.
 * 
 * 'data' contains the data to write.
 * 
 */
public class WritePkt extends GeneralOutPkt {

	private Handle handle;

	/**
	 * The reusable constructor leaves offset and data null, so reuse must run before writeTo,
	 * getRealSize or toString.
	 */
	private Uint64 offset;

	private BinaryString data;

	/**
	 * This <code>WritePkt</code> constructor is for creating a write packet with 
	 * the version, handle, offset, and data explicitly stated.
	 * 
	 * <code>version</code> is the version of this write packet.
	 * 'handle' which is the file handle returned from an <code>OpenPkt</code> request.
	 * 'offset' is a specified byte offset to write to.
	 * 'data' contains the bytes of data to write.
	 * @param version The version of this write packet.
	 * @param handle The handle returned from an open packet request used
	 * @param offset The offset of this write.
	 * @param data The data of this write.
	 */
	public WritePkt(Version version, Handle handle, Uint64 offset, BinaryString data) {

		super(version, PacketType.WRITE);
		this.handle = handle;
		this.offset = offset;
		this.data = data;
	}

	/**
	 * This creates a reusable write packet; offset and data are supplied through <code>reuse</code>.
	 * @param version The version of this write packet.
	 * @param handle The handle returned from an open packet request used
	 */
	public WritePkt(Version version, Handle handle) {

		// Only the handle is fixed here; each reuse call supplies offset and data.
		super(version, PacketType.WRITE, false);
		this.handle = handle;
	}

	/**
	 * This method is used for reusing <code>WritePkt</code> 
	 * packets with a new offset and data.
	 * @param offset The specified byte offset to write to.
	 * @param data The data to write.
	 */
	public void reuse(Uint64 offset, BinaryString data) {

		super.reuse();
		this.offset = offset;
		this.data = data;
	}

	/**
	 * This method is used for reusing <code>WritePkt</code> 
	 * packets with a new offset, keeping the current data.
	 * @param offset The specified byte offset to write to.
	 */
	public void reuse(Uint64 offset) {

		// The previous data is sent again at the new offset.
		super.reuse();
		this.offset = offset;
	}

	@Override
	protected String toStringData(String indent) {

		String ret = super.toStringData(indent);
		ret = ret + handle.toStringData(indent);
		ret = ret + indent + "Offset: " + offset.toString();
		ret = ret + indent + "Data: " + data.toString(50);

		return ret;
	}

	@Override
	protected void writeTo(OutputStream os) throws IOException {

		// The write order must match the wire order: handle, offset, data.
		super.writeTo(os);
		handle.writeTo(os);
		offset.writeTo(os);
		data.writeTo(os);
	}

	/**
	 * This method gets the size of a write packet with empty data.
	 * @return The size of the write packet.
	 */
	protected static int getSize() {

		// This is the size of a write packet whose data length is 0; any payload bytes come on top
		// of it.
		return GeneralOutPkt.getSize() + Handle.getSize() + Uint64.getSize() + BinaryString.getSize(0);
	}

	@Override
	protected int getRealSize() {

		// Must stay in step with writeTo, including the actual data length.
		return super.getRealSize() + handle.getRealSize() + offset.getRealSize() + data.getRealSize();
	}

}
