/*
 * Decodes an RSA key blob whose parameters are the public exponent followed by the modulus, both
 * multi-precision integers, and builds a Java PublicKey from them.
 */
package trans;

import arch.MPInt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

/**
 * RSA key parameters: the public exponent followed by the modulus.
 *
 */
public class SSH_RSA_KeySpecParameters extends KeySpecParameters {

	private MPInt e;
	private MPInt n;

	public SSH_RSA_KeySpecParameters(byte[] blob) throws IOException {
		this(new ByteArrayInputStream(blob));
	}
	
	public SSH_RSA_KeySpecParameters(InputStream in) throws IOException {
		super(in);
		ByteArrayInputStream bain = new ByteArrayInputStream(parametersBlob);
		e = new MPInt(bain);
		n = new MPInt(bain);
	}
	
	public byte[] getKeyParms() {
		return parametersBlob;
	}

	public PublicKey getPublicKey() throws InvalidKeySpecException, NoSuchAlgorithmException {
		KeyFactory kf = KeyFactory.getInstance("RSA");
		// RSAPublicKeySpec takes the modulus first, so n and e are passed in the reverse of their
		// read order.
		PublicKey publicKey = kf.generatePublic(new RSAPublicKeySpec(n, e));
		return publicKey;
	}

	public String toString() {
		return toStringData("\n");
	}
	
	protected String toStringData(String sep) {
		// The indent for the modulus lines is the separator with its newlines removed plus two
		// spaces. toString passes "\n", which gives two spaces, while "\n  " gives four.
		String s = sep.replace("\n", "") + "  ";
		String modulus = n.toMultiLine(s);
		return super.toStringData(sep) 
				+ sep + "RSA Public Key Exponent: " + e 
				+ sep + "RSA Public Key Modulus:  " + "\n" + modulus;
	}

}
