package userauth;

import arch.BinaryString;
import arch.UTF8String;
import arch.Uint32;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.AppException;
import util.Base64;

/**
 * This class parses a PuTTY private key file (suitable for our DSA and RSA use) and
 * exposes the public and private data within the key.
 */
public class PrivateKeyFile {

    /**
     * Set from the file header; signData compares it case-sensitively to "ssh-rsa" and "ssh-dss".
     */
    private String algorithm_ = null;
    private byte[] publicKeyBlob_ = null;
    private byte[] privateKeyBlob_ = null;

    /**
     * Key factors as raw big-endian bytes from the blobs; only the fields for the loaded algorithm
     * are filled, the rest stay null.
     */
    private byte[] nBytes_ = null;
    private byte[] eBytes_ = null;
    private byte[] dBytes_ = null;
    private byte[] qBytes_ = null;
    private byte[] pBytes_ = null;
    private byte[] gBytes_ = null;
    private byte[] yBytes_ = null;
    private byte[] xBytes_ = null;

    /**
     * Construct a private key file object and load the specified PuTTY key file.
     * Passphrase is used to decrypt the key (if required).
     *
     * @param fileName  Private key file to load.
     * @param passphrase Passphrase to decrypt key (if it is encrypted)
     */
    public PrivateKeyFile(String fileName, String passphrase) throws IOException, AppException, GeneralSecurityException {
        File keyFile = new File(fileName);
        if (!keyFile.exists())
            throw new AppException("Key file does not exist.");

        loadPuttyFile(keyFile, passphrase);
    }

    /** Return the algorithm specified for this key (either ssh-rsa or ssh-dss) */
    public String getAlgorithm() {
        return algorithm_;
    }

    /** Return public key blob (suitable for use in SSH2 user authentication) */
    public byte[] getPublicKeyBlob() {
        return publicKeyBlob_;
    }

    /**
     * Returns the algorithm name followed by the signature, each as an SSH string. An unknown
     * algorithm, or any failure, returns the input data unchanged rather than throwing, so callers
     * cannot tell a failure from a signature.
     */
    public byte[] signData(byte[] data) throws IOException {
        try {
            if (algorithm_.equals("ssh-rsa")) {
                // BigInteger(byte[]) reads two's complement, so the SSH mpint's leading zero byte
                // keeps positive values positive.
                RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(new BigInteger(nBytes_), new BigInteger(dBytes_));
                PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);

                Signature sig = Signature.getInstance("SHA1withRSA");
                sig.initSign(key);
                sig.update(data);
                byte[] sigBytes = sig.sign();

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                new UTF8String(algorithm_).writeTo(output);
                new BinaryString(sigBytes).writeTo(output);
                return output.toByteArray();
            } else if (algorithm_.equals("ssh-dss")) {
                DSAPrivateKeySpec keySpec = new DSAPrivateKeySpec(new BigInteger(xBytes_), new BigInteger(pBytes_),
                        new BigInteger(qBytes_), new BigInteger(gBytes_));
                PrivateKey key = KeyFactory.getInstance("DSA").generatePrivate(keySpec);

                Signature sig = Signature.getInstance("SHA1withDSA");
                sig.initSign(key);
                sig.update(data);
                byte[] sigBytes = sig.sign();

                // JCE signature is in ASN.1 DER format, but SSH2 expects a 40-byte
                // fixed field for DSA signatures, so this converts it
                int idx = 3;
                // The DER layout is SEQUENCE, length, INTEGER tag, then r's length at index 3;
                // single-byte lengths are assumed, which holds for 160-bit DSA.
                byte[] derR = new byte[sigBytes[idx++] & 0x0ff];
                System.arraycopy(sigBytes, idx, derR, 0, derR.length);
                // Skips r and the next INTEGER tag, leaving idx on s's length byte.
                idx += derR.length + 1;
                byte[] derS = new byte[sigBytes[idx++] & 0x0ff];
                System.arraycopy(sigBytes, idx, derS, 0, derS.length);

                System.out.println("Signature: " + bytesToHexString(sigBytes));

                // r and s are each right-aligned into 20 bytes: a 21-byte DER integer with a
                // leading sign byte loses it, and a 19-byte one gets one zero in front.
                sigBytes = new byte[40];
                if (derR.length >= 20)
                    System.arraycopy(derR, derR.length-20, sigBytes, 0, 20);
                else
                    System.arraycopy(derR, 0, sigBytes, 20 - derR.length, derR.length);
                if (derS.length >= 20)
                    System.arraycopy(derS, derS.length-20, sigBytes, 20, 20);
                else
                    System.arraycopy(derS, 0, sigBytes, 40 - derS.length, derS.length);

                System.out.println("Signature: " + bytesToHexString(sigBytes));

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                new UTF8String(algorithm_).writeTo(output);
                new BinaryString(sigBytes).writeTo(output);
                return output.toByteArray();
            } else
                return data;
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    /** Load a putty-style .ppk file, decrypting the private key data with the passphase if necessary */
    private void loadPuttyFile(File keyFile, String passphrase) throws IOException, AppException, GeneralSecurityException {
        // Each header is found by skipping forward, so the headers must come in the order
        // algorithm, Encryption, Comment, Public-Lines, Private-Lines, Private-MAC.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(keyFile));
            String line = reader.readLine();

            // File header should be: PuTTY-User-Key-File-2: <algorithm>
            while (null != line && !line.startsWith("PuTTY-User-Key-File-2:")) {
                line = reader.readLine();
            }
            if (line == null)
                throw new AppException("Unexpected file format.");
            // 22 is the length of "PuTTY-User-Key-File-2:"; the rest of the line is the algorithm
            // name.
            algorithm_ = line.substring(22).trim();

            // Encryption type follows
            line = reader.readLine();
            while (line != null && !line.startsWith("Encryption:")) {
                line = reader.readLine();
            }
            if (line == null)
                throw new AppException("Could not determine encryption of key file.");
            // 11 is the length of "Encryption:".
            String encryptionType = line.substring(11).trim();

            // Public portion comes next, after the comment
            String comment = "";
            line = reader.readLine();
            while (line != null && !line.startsWith("Public-Lines:")) {
                // 9 is the length of "Comment: ".
                if (line.startsWith("Comment: "))
                    comment = line.substring(9);
                line = reader.readLine();
            }
            if (line == null)
                throw new AppException("Could not locate public portion of key file.");
            // A count that is not a number throws NumberFormatException.
            int publicLines = Integer.parseInt(line.substring(13).trim());

            StringBuilder encodedPubKey = new StringBuilder();
            for (int i=0; i<publicLines; ++i) {
                String s = reader.readLine();
                if (s == null)
                    throw new AppException("Public key is incomplete in key file.");
                encodedPubKey.append(s);
            }
            publicKeyBlob_ = Base64.decodeBase64(encodedPubKey.toString());

            // Private portion (most likely encrypted) comes next
            line = reader.readLine();
            while (line != null && !line.startsWith("Private-Lines:")) {
                line = reader.readLine();
            }
            if (line == null)
                throw new AppException("Could not locate private portion of key file.");
            int privateLines = Integer.parseInt(line.substring(14).trim());

            // The buffer is reused for the private lines; clearing it keeps the public text out of
            // the private blob.
            encodedPubKey.setLength(0);
            for (int i=0; i<privateLines; ++i) {
                String s = reader.readLine();
                if (s == null)
                    throw new AppException("Private key is incomplete in key file.");
                encodedPubKey.append(s);
            }
            // Decoding needs the whole Base64 text, so all private lines are joined before
            // decryption.
            privateKeyBlob_ = decryptPrivateKey(encryptionType, Base64.decodeBase64(encodedPubKey.toString()), passphrase);

            // The Private-MAC follows; it shows a wrong passphrase or a damaged file
            line = reader.readLine();
            while (line != null && !line.startsWith("Private-MAC:")) {
                line = reader.readLine();
            }
            if (line == null)
                throw new AppException("Could not locate private MAC of key file.");
            // The MAC is HMAC-SHA1 over the algorithm, encryption, comment and both blobs, each as
            // an SSH string, keyed with SHA-1 of a fixed text and the passphrase of an encrypted file.
            ByteArrayOutputStream macData = new ByteArrayOutputStream();
            new UTF8String(algorithm_).writeTo(macData);
            new UTF8String(encryptionType).writeTo(macData);
            new UTF8String(comment).writeTo(macData);
            new BinaryString(publicKeyBlob_).writeTo(macData);
            new BinaryString(privateKeyBlob_).writeTo(macData);
            String macKey = "putty-private-key-file-mac-key" + (encryptionType.equalsIgnoreCase("none") ? "" : passphrase);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(MessageDigest.getInstance("SHA-1").digest(UTF8String.getBytes(macKey)), "HmacSHA1"));
            // 12 is the length of "Private-MAC:".
            if (!bytesToHexString(mac.doFinal(macData.toByteArray())).equalsIgnoreCase(line.substring(12).trim()))
                throw new GeneralSecurityException("Wrong passphrase or damaged key file.");

            parseKeys();
        }
        finally {
            if (null != reader)
                reader.close();
        }
    }

    /** Decrypt the private portion of the key (assuming aes256-cbc) */
    private byte[] decryptPrivateKey(String encryptionType, byte[] encryptedKey, String passphrase) throws AppException, GeneralSecurityException, IOException {
        // Unencrypted keys are returned as is, whatever the passphrase.
        if (encryptionType.equalsIgnoreCase("none"))
            return encryptedKey;

        if (passphrase == null)
            throw new AppException("Passphrase not provided for encrypted key file.");

        if (encryptionType.equalsIgnoreCase("aes256-cbc")) {
            // Construct the 256 bit AES key from two SHA-1 digests of a counter and the passphrase
            byte key[] = new byte[32];
            MessageDigest hash = MessageDigest.getInstance("SHA-1");
            ByteArrayOutputStream digest = new ByteArrayOutputStream();
            for (int i=0; i<=1; ++i) {
                hash.update(Uint32.toByteArray(i));
                hash.update(UTF8String.getBytes(passphrase));
                digest.write(hash.digest());
            }
            System.arraycopy(digest.toByteArray(), 0, key, 0, key.length);

            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // NoPadding needs the encrypted blob to be a whole number of 16-byte blocks, or
            // doFinal throws. The IV is all zeros.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(new byte[16]));
            return cipher.doFinal(encryptedKey);
        }

        throw new AppException("Unrecognized encryption type in private key file.");
    }

    /** Parse public and private key data, extracting key factor for key method */
    private void parseKeys() throws IOException, AppException {
        // The algorithm is taken from the public blob, not from the file header.
        ByteArrayInputStream input = new ByteArrayInputStream(publicKeyBlob_);
        String algName = new UTF8String(input).toString();

        if (algName.equalsIgnoreCase("ssh-rsa")) {
            // The public blob holds e before n, and the private blob starts with d.
            eBytes_ = new BinaryString(input).getByteArray();
            nBytes_ = new BinaryString(input).getByteArray();
            input = new ByteArrayInputStream(privateKeyBlob_);
            dBytes_ = new BinaryString(input).getByteArray();
        } else if (algName.equalsIgnoreCase("ssh-dss")) {
            // The public blob holds p, q, g, y in that order, and the private blob starts with x.
            pBytes_ = new BinaryString(input).getByteArray();
            qBytes_ = new BinaryString(input).getByteArray();
            gBytes_ = new BinaryString(input).getByteArray();
            yBytes_ = new BinaryString(input).getByteArray();
            input = new ByteArrayInputStream(privateKeyBlob_);
            xBytes_ = new BinaryString(input).getByteArray();
        } else {
            throw new AppException("Unexpected algorithm in public key block.");
        }
    }

    public static String bytesToHexString(byte[] b) {
        StringBuilder result = new StringBuilder();
        for (int i=0; i<b.length; ++i) {
            // Masking makes negative bytes 0 to 255, and values under 0x10 get a leading zero so
            // each byte is two hex digits.
            int n = 0x0ff & b[i];
            if (n < 0x10) result.append('0');
            result.append(Integer.toHexString(n));
        }
        return result.toString();
    }
}
