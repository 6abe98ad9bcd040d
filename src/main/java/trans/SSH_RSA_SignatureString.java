/*
 * Reads a signature string and keeps its inner signature bytes as a multi-precision integer. It
 * exposes two byte encodings of that integer and a printable form.
 */
package trans;

import arch.MPInt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class SSH_RSA_SignatureString extends SignatureString {

	// this MPInt is created from the signature blob
	private MPInt rsaSignatureBlob;

	public SSH_RSA_SignatureString(byte[] blob) throws IOException {
		this(new ByteArrayInputStream(blob));
	}
	
	public SSH_RSA_SignatureString(InputStream in) throws IOException {
		super(in);
		// the blob bytes are read as an unsigned big-endian integer
		rsaSignatureBlob = new MPInt(new BigInteger(1, getSignature()));
	}
	
	public byte[] getSignatureGet() {
		return rsaSignatureBlob.getByteArray();
	}
	
	public byte[] getSignatureTo() {
		return rsaSignatureBlob.toByteArray();
	}
	
	public String toString() {
		return toStringData("\n");
	}

	protected String toStringData(String sep) {
		// Uses the same indent rule as RSA key printing: the separator with its newlines removed
		// plus two spaces, so toString's "\n" yields two spaces.
		String s = sep.replace("\n", "") + "  ";
		return super.toStringData(sep) 
				+ sep + "RSA Signature Blob: " + "\n" + rsaSignatureBlob.toMultiLine(s);
	}


}
