/*
 * Derives key material of any requested length from a shared secret, an exchange hash and a
 * session id. It hashes them together with a one-letter tag and, when one digest is too short,
 * chains further digests over the bytes produced so far.
 */
package trans;

import arch.MPInt;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class KeyGen {

	private MessageDigest hash;

	private byte[] K;

	private byte[] H;

	private byte[] session_id;
	
	public KeyGen(String hashName, MPInt k, byte[] h, byte[] sid) throws IOException {
		try {
			hash = MessageDigest.getInstance(hashName);
		}
		catch (NoSuchAlgorithmException exc) {
			throw new IOException(exc.getMessage());
		}
		K = k.toByteArray();
		H = h;
		session_id = sid;
	}

	/**
	 * For SHA-256 and numBytes 48, hash(K,H,s,session_id) supplies the first 32 bytes. Then
	 * hash(K,H,those 32 bytes) supplies the last 16, and the surplus of the second digest is
	 * dropped.
	 */
	public byte[] getKey(char s, int numBytes) {
		hash.update(K);
		hash.update(H);
		hash.update((byte) s);
		hash.update(session_id);
		byte[] k = hash.digest();
		if (k.length >= numBytes) {
			k = Arrays.copyOf(k, numBytes);
			return k;
		}
		else {
			byte[] k2 = new byte[numBytes];
			System.arraycopy(k, 0, k2, 0, k.length);
			int c = k.length;
			while (c < numBytes) {
				hash.update(K);
				hash.update(H);
				hash.update(k2, 0, c);
				byte[] k3 = hash.digest();
				if ((numBytes - c) <= k3.length) {
					System.arraycopy(k3, 0, k2, c, k2.length - c);
					return k2;
				}
				else {
					System.arraycopy(k3, 0, k2, c, k3.length);
					c += k3.length;
				}
			}
			return k2;
		}
	}
}
