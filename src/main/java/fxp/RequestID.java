package fxp;

import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * The <code>RequestID</code> class represents a request id that is 4 bytes and uses 
 * a <code> Uint32 </code>.  The <code> RequestID</code> specifies the request ID 
 * that used for returning responses.
 *  
 * These numbers are used to identify the request packet
 * and response packet from the client to the server, the server to the client.
 * Request packets and response packet pairs
 * that refer to the same command will always have the same request id.
 * 
 */
public class RequestID extends Uint32 {

	private static final long serialVersionUID = 1L;

	/**
	 * A single counter shared by every RequestID, starting at 0.
	 */
	private static Uint32 nextID = new Uint32(0);

	/**
	 * Draws the next ID from the shared counter and clears bytes along with replacing value.
	 */
	public void setToNext() {

		bytes = null;
		value = nextID.postIncrementValue();
	}

	/**
	 * The constructor of the <code> RequestID </code> creates a unique request id
	 */
	public RequestID() {

		// Each no-argument construction consumes one ID from the same sequence setToNext uses.
		super(nextID.postIncrement());
	}

	/**
	 * Takes an explicit value, such as an ID read back from a response.
	 */
	public RequestID(long value) {

		super(value);
	}

	public static long longValue(InputStream is) throws IOException {

		return Uint32.longValue(is);
	}

	/**
	 * This method returns the request id as a string.
	 * @param indent The string to precede the request ID.
	 * @return The request ID represented as a string value.
	 */
	protected String toStringData(String indent) {

		return indent + "Request ID: " + toString();
	}

	@Override
	public int getRealSize() {

		return super.getRealSize();
	}

}
