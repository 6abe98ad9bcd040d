/*
 * Reads a length-prefixed signature string, then re-parses its bytes as a format name followed by
 * a nested binary string holding the raw signature, which subclasses decode for each format.
 */
package trans;

import arch.BinaryString;
import arch.Bytes;
import arch.UTF8String;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Signature string made of a format name followed by the signature blob.
 *
 */
public class SignatureString extends BinaryString {
	
	private UTF8String format;
	private BinaryString signature;

	public SignatureString(byte[] blob) throws IOException {
		this(new ByteArrayInputStream(blob));
	}
	
	public SignatureString(InputStream in) throws IOException {
		super(in);
		ByteArrayInputStream bain = new ByteArrayInputStream(super.getByteArray());
		format = new UTF8String(bain);
		signature = new BinaryString(bain);
	}
	
	public byte[] getSignature() {
		return signature.getByteArray();
	}
	
	public UTF8String getFormat() {
		return format;
	}

	public String toString() {
		return "Format: " + format.toString() + " Blob: " + Bytes.toHexString(signature.toByteArray());
	}
	
	/**
	 * Gives only the format; subclasses append their decoded signature details after it, while
	 * toString prints the blob in hex.
	 */
	protected String toStringData(String sep) {
		return "Format: " + format;
	}

}
