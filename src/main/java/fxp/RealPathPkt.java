package fxp;

import arch.UTF8String;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This <code>RealPathPkt</code> class requests the server to return a
 * normalized form of the requested path name. 
 * 
 * <code> controlByte </code>
 * 		<br>RealPathPkt.noCheck
 * 		<br>RealPathPkt.statIf 
 * 		<br>RealPathPkt.statAlways
 * 
 * 		
 *
 */
public class RealPathPkt extends GeneralOutPkt {

	public static byte noCheck = 1;

	public static byte statIf = 2;

	public static byte statAlways = 3;

	private UTF8String originalPath;

	/**
	 * Stays noCheck unless a constructor taking controlByte is used, including the compose-only
	 * one.
	 */
	private byte control = noCheck;

	/**
	 * Null means no compose elements are written. The given array is kept by reference, not
	 * copied.
	 */
	private UTF8String composePath[];

	/**
	 * In this constructor, <code>version</code> is the version being sent to the packet.
	 * <code>originalpath</code> is the path to be normalized.
	 * @param version The version used for this packet
	 * @param originalPath The original path of this packet.
	 */
	public RealPathPkt(Version version, UTF8String originalPath) {

		super(version, PacketType.REALPATH);
		this.originalPath = originalPath;
	}
	
	/**
	 * In this constructor, <code>version</code> is the version being sent to the packet.
	 * <code>originalpath</code> is the path to be normalized.
	 * <code>controlByte</code> is the control byte being sent.
	 * @param version The version used for this packet
	 * @param originalPath The original path of this packet
	 * @param controlByte The control byte of this packet.
	 */
	public RealPathPkt(Version version, UTF8String originalPath, byte controlByte) {

		this(version, originalPath);
		this.control = controlByte;
	}

	/**
	 * In this constructor, <code>originalpath</code> is the path to be normalized.
	 * @param version The version used for this packet
	 * @param originalPath The original path of this packet
	 * @param compose The compose path elements
	 */
	public RealPathPkt(Version version, UTF8String originalPath, UTF8String compose[]) {

		this(version, originalPath);
		this.composePath = compose;
	}

	
	/**
	 * In this constructor, <code>originalpath</code> is the path to be normalized.
	 * @param version The version used for this packet
	 * @param originalPath The original path of this packet
	 * @param controlByte The control byte of this packet.
	 * @param composeElem The single compose path element.
	 */
	public RealPathPkt(Version version, UTF8String originalPath, byte controlByte, UTF8String composeElem) {

		this(version, originalPath, controlByte);
		// A single element is wrapped in a one-slot array so writeTo and toStringData handle every
		// case alike.
		composePath = new UTF8String[1];
		composePath[0] = composeElem;
	}
	
	/**
	 * In this constructor, <code>originalpath</code> is the path to be normalized.
	 * @param version The version used for this packet
	 * @param originalPath The original path of this packet
	 * @param controlByte The control byte of this packet.
	 * @param compose The compose path elements
	 */ 
	public RealPathPkt(Version version, UTF8String originalPath, byte controlByte, UTF8String compose[]) {

		this(version, originalPath, controlByte);
		composePath = compose;
	}

	@Override
	protected String toStringData(String indent) {

		String ret = super.toStringData(indent);
		ret = ret + indent + "Original Path: " + originalPath;
		ret = ret + indent + "Control: " + control;
		if (composePath != null) {
			for (UTF8String aComposePath : composePath) ret = ret + indent + "Compose Path: " + aComposePath;
		}
		return ret;
	}

	@Override
	protected void writeTo(OutputStream os) throws IOException {

		super.writeTo(os);
		originalPath.writeTo(os);
		// The control byte is always written as exactly one byte, even when it was never set
		// explicitly.
		os.write(control);
		if (composePath != null) {
			// No element count is written; compose elements follow the control byte back to back.
			for (UTF8String aComposePath : composePath) aComposePath.writeTo(os);
		}
	}

}
