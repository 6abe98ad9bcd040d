/*
 * Parses a length-prefixed key blob. The parent reads the outer string, then its bytes are split
 * into a format name and the remaining raw parameters, which subclasses decode further and turn
 * into a PublicKey.
 */
package trans;

import arch.BinaryString;
import arch.Bytes;
import arch.UTF8String;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

/**
 * Key blob made of a format name followed by the format specific parameters.
 *
 */
public abstract class KeySpecParameters extends BinaryString {
	
	protected UTF8String format;
	protected byte[] parametersBlob;

	public KeySpecParameters(byte[] blob) throws IOException {
		this(new ByteArrayInputStream(blob));
	}
	
	public KeySpecParameters(InputStream in) throws IOException {
		super(in);
		ByteArrayInputStream bain = new ByteArrayInputStream(super.getByteArray());
		format = new UTF8String(bain);
		// On a ByteArrayInputStream, available() is exactly the unread count, so every byte after
		// the format name lands in the parameters blob.
		parametersBlob = new byte[bain.available()];
		bain.read(parametersBlob);
	}

	public String getFormat() {
		return format.toString();
	}
	
	public abstract PublicKey getPublicKey() throws InvalidKeySpecException, NoSuchAlgorithmException;

	public byte[] getSecurityBlob() {
		return parametersBlob;
	}

	public String toString() {
		return "Format: " + format.toString() + " Blob: " + Bytes.toHexString(parametersBlob);
	}
	
	protected String toStringData(String sep) {
		return "Format: " + format;
	}
}
