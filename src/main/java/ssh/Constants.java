package ssh;

import java.math.BigInteger;

/** Ease of use constants for SSH clients (mostly the values of the defined strings). */
public class Constants {
	/** SSH Client Protocol Version */
	public static final String SSH_CLIENT_PROTOCOL = "2.0";

	/** used for calculating DH constants */
	private static final BigInteger TWO = BigInteger.valueOf(2);


	/** JAVA VM name for the AES/CBC encryption algorithm w/o Padding */
	public static final String JVMNAME_AES_CBC = "AES/CBC/NoPadding";
	/** JAVA VM name for the AES/CTR encryption algorithm w/o Padding */
	public static final String JVMNAME_AES_CTR = "AES/CTR/NoPadding";
	/** JAVA VM name for the MD5 HMAC */
	public static final String JVMNAME_HMAC_MD5 = "HmacMD5";
	/** JAVA VM name for the SHA1 HMAC */
	public static final String JVMNAME_HMAC_SHA1 = "HmacSHA1";
	/** JAVA VM name for the SHA256 HMAC */
	public static final String JVMNAME_HMAC_SHA256 = "HmacSHA256";
	/** JAVA VM name for the SHA512 HMAC */
	public static final String JVMNAME_HMAC_SHA512 = "HmacSHA512";
	/** JAVA VM name for the MD5 HASH */
	public static final String JVMNAME_MD5 = "MD5";
	/** JAVA VM name for the SHA1 HASH */
	public static final String JVMNAME_SHA1 = "SHA-1";
	/** JAVA VM name for the SHA256 HASH */
	public static final String JVMNAME_SHA256 = "SHA-256";
	/** JAVA VM name for the SHA512 HASH */
	public static final String JVMNAME_SHA512 = "SHA-512";


	/** SSH name for the CBC encryption algorithm, 128 bit keys */
	public static final String CIPHER_AES128_CBC = "aes128-cbc";
	/** SSH name for the CTR encryption algorithm, 128 bit keys */
	public static final String CIPHER_AES128_CTR = "aes128-ctr";


	/** SSH name for the SHA1 DH Group Exchange Key Exchange algorithm */
	public static final String KEX_DH_EXCHANGE_SHA1 = "diffie-hellman-group-exchange-sha1";
	/** SSH name for the SHA256 DH Group Exchange Key Exchange algorithm */
	public static final String KEX_DH_EXCHANGE_SHA256 = "diffie-hellman-group-exchange-sha256";
	/**
	 * SSH name for the Oakley Group 2 (1024-bit MODP Group),
	 * w/SHA1 Key Exchange algorithm.
	 */
	public static final String KEX_DH_GROUP1_SHA1 = "diffie-hellman-group1-sha1";
	/**
	 * SSH name for the Oakley Group 14 (2048-bit MODP Group),
	 * w/SHA1 Key Exchange algorithm.
	 */
	public static final String KEX_DH_GROUP14_SHA1 = "diffie-hellman-group14-sha1";
	/**
	 * SSH name for the Oakley Group 14 (2048-bit MODP Group),
	 * w/SHA256 Key Exchange algorithm.
	 */
	public static final String KEX_DH_GROUP14_SHA256 = "diffie-hellman-group14-sha256";
	/**
	 * SSH name for the Oakley Group 16 (4096-bit MODP Group),
	 * w/SHA512 Key Exchange algorithm.
	 */
	public static final String KEX_DH_GROUP16_SHA512 = "diffie-hellman-group16-sha512";


	/** SSH name for the MD5 HMAC, with 128 bit digests */
	public static final String MAC_HMAC_MD5 = "hmac-md5";
	/** SSH name for the SHA1 HMAC, with 160 bit digests */
	public static final String MAC_HMAC_SHA1 = "hmac-sha1";
	/** SSH name for the SHA256 HMAC */
	public static final String MAC_HMAC_SHA256 = "hmac-sha2-256";
	/** SSH name for the SHA512 HMAC */
	public static final String MAC_HMAC_SHA512 = "hmac-sha2-512";


	/** Default Port for SSH Protocol */
	public static final int PORT_SSH = 22;


	/** PUBKEY Algorithm Name for DSS */
	public static final String PUBKEY_SSH_DSS = "ssh-dss";
	/** PUBKEY Algorithm Name for RSA */
	public static final String PUBKEY_SSH_RSA = "ssh-rsa";


	/**
	 * The hexadecimal diffie-hellman prime for the Oakley
	 * Group 2 (1024-bit MODP Group).
	 */
	private static final String OAKLEY_02_HEX =
		"FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD1" +
		"29024E088A67CC74020BBEA63B139B22514A08798E3404DD" +
		"EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245" +
		"E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED" +
		"EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381" +
		"FFFFFFFFFFFFFFFF";


	/**
	 * The diffie-hellman prime for the Oakley
	 * Group 2 (1024-bit MODP Group).
	 */
	public static final BigInteger OAKLEY_02_P = new BigInteger(OAKLEY_02_HEX, 16);


	/**
	 * The diffie-hellman base for the Oakley
	 * Group 2 (1024-bit MODP Group).
	 */
	public static final BigInteger OAKLEY_02_G = TWO;


	/**
	 * The hexadecimal diffie-hellman prime for the Oakley
	 * Group 14 (2048-bit MODP Group).
	 */
	private static final String OAKLEY_14_HEX =
		"FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD1" +
		"29024E088A67CC74020BBEA63B139B22514A08798E3404DD" +
		"EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245" +
		"E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED" +
		"EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3D" +
		"C2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F" +
		"83655D23DCA3AD961C62F356208552BB9ED529077096966D" +
		"670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B" +
		"E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9" +
		"DE2BCBF6955817183995497CEA956AE515D2261898FA0510" +
		"15728E5A8AACAA68FFFFFFFFFFFFFFFF";


	/**
	 * The diffie-hellman prime for the Oakley
	 * Group 14 (2048-bit MODP Group).
	 */
	public static final BigInteger OAKLEY_14_P = new BigInteger(OAKLEY_14_HEX, 16);


	/**
	 * The diffie-hellman base for the Oakley
	 * Group 14 (2048-bit MODP Group).
	 */
	public static final BigInteger OAKLEY_14_G = TWO;


	/**
	 * The hexadecimal diffie-hellman prime for the Oakley
	 * Group 16 (4096-bit MODP Group).
	 */
	private static final String OAKLEY_16_HEX =
		"FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD1" +
		"29024E088A67CC74020BBEA63B139B22514A08798E3404DD" +
		"EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245" +
		"E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED" +
		"EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3D" +
		"C2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F" +
		"83655D23DCA3AD961C62F356208552BB9ED529077096966D" +
		"670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B" +
		"E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9" +
		"DE2BCBF6955817183995497CEA956AE515D2261898FA0510" +
		"15728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64" +
		"ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7" +
		"ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6B" +
		"F12FFA06D98A0864D87602733EC86A64521F2B18177B200C" +
		"BBE117577A615D6C770988C0BAD946E208E24FA074E5AB31" +
		"43DB5BFCE0FD108E4B82D120A92108011A723C12A787E6D7" +
		"88719A10BDBA5B2699C327186AF4E23C1A946834B6150BDA" +
		"2583E9CA2AD44CE8DBBBC2DB04DE8EF92E8EFC141FBECAA6" +
		"287C59474E6BC05D99B2964FA090C3A2233BA186515BE7ED" +
		"1F612970CEE2D7AFB81BDD762170481CD0069127D5B05AA9" +
		"93B4EA988D8FDDC186FFB7DC90A6C08F4DF435C934063199" +
		"FFFFFFFFFFFFFFFF";


	/**
	 * The diffie-hellman prime for the Oakley
	 * Group 16 (4096-bit MODP Group).
	 */
	public static final BigInteger OAKLEY_16_P = new BigInteger(OAKLEY_16_HEX, 16);


	/**
	 * The diffie-hellman base for the Oakley
	 * Group 16 (4096-bit MODP Group).
	 */
	public static final BigInteger OAKLEY_16_G = TWO;
}
