package userauth;

import arch.BinaryString;
import arch.Bool;
import arch.MsgID;
import arch.UTF8String;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import trans.OutputPkt;
import trans.ServiceName;

/**
 * A user authentication request packet
 *
 */
public class UserAuthRequestPkt extends OutputPkt {

	// user authentication request field definitions
	private UTF8String userName_;
	private UTF8String serviceName_;
	private UTF8String methodName_;
	private Bool chgPassword_;
	private Bool signature_;

	/**
	 * Password requests fill only the password fields, and public key requests fill only the key
	 * fields; writeTo picks which set to send by the method name.
	 */
	private char[] password_ = null;
	private char[] newPassword_ = null;
	private PrivateKeyFile keyFile_ = null;
	private byte[] sessionID_ = null;

	/**
	 * Construct a user authentication request for password authentication
	 *
	 * @param userName		Name of account to authenticate with
	 * @param password		User password
	 * @param newPasswd		New password (for password changes)
	 */
	public UserAuthRequestPkt(String userName, char[] password, char[] newPasswd) {
		super(MsgID.USERAUTH_REQUEST);

		userName_ = new UTF8String(userName);
		serviceName_ = ServiceName.SSH_CONNECTION.valueOf();
		methodName_ = MethodName.PASSWORD.valueOf();

		password_ = password;
		boolean passwd = newPasswd != null;		
		chgPassword_ = new Bool(passwd);
		if (passwd) {
			newPassword_ = newPasswd;
		}
	}

	/**
	 * Construct a user authentication request for public key authentication
	 * @param userName				Name of account
	 * @param privateKeyFile		Private key file
	 * @param sessionID				Session identifier included in the signed data (null for no signature)
	 */
	public UserAuthRequestPkt(String userName, PrivateKeyFile privateKeyFile, byte[] sessionID) {
		super(MsgID.USERAUTH_REQUEST);

		userName_ = new UTF8String(userName);
		serviceName_ = ServiceName.SSH_CONNECTION.valueOf();
		methodName_ = MethodName.PUBLICKEY.valueOf();

		// Without a session ID the request only asks whether the key is acceptable, and no
		// signature is sent.
		signature_ = new Bool(sessionID != null);

		keyFile_ = privateKeyFile;
		sessionID_ = sessionID;
	}

	@Override
	protected String toStringData(String sep) {
		if (keyFile_ == null) {
			return super.toStringData(sep) + sep + 
					"User name: " + userName_ + sep +
					"Service name: " + serviceName_ + sep +
					"Method name: " + methodName_ + sep +
					"Change password: " + chgPassword_ + sep +
					"Password: " + (password_ != null ? "set" : "\"not specified\"") + sep +
					"New Password: " + (newPassword_ != null ? "set" : "\"not specified\"") + "\r\n";
		} else {
			return super.toStringData(sep) + sep + 
					"User name: " + userName_ + sep +
					"Service name: " + serviceName_ + sep +
					"Method name: " + methodName_ + sep +
					"Signature: " + signature_ + sep +
					"Algorithm: " + keyFile_.getAlgorithm() + "\r\n";
		}
	}

	@Override
	protected void writeTo(OutputStream output) throws IOException {
		super.writeTo(output);
		userName_.writeTo(output);
		serviceName_.writeTo(output);
		methodName_.writeTo(output);

		// The caller's password arrays are overwritten with 'X' after writing, so the same packet
		// cannot be written a second time with the real password.
		if (methodName_.toString().equals("password")) {
			chgPassword_.writeTo(output);
			UTF8String pw = new UTF8String(password_);
			pw.writeTo(output);
			pw.clear();
			Arrays.fill(password_, 'X');	// Scrub the password from local memory

			if (chgPassword_.booleanValue()) {
				UTF8String newpw = new UTF8String(newPassword_);
				newpw.writeTo(output);
				newpw.clear();
				Arrays.fill(newPassword_, 'X');	// Scrub the new password from local memory
			}
		} else {
			// Build the data to be signed: session ID followed by the request fields
			ByteArrayOutputStream signedData = null;
			// The signed data repeats the request as sent: the session ID as an SSH string, the
			// message ID, the user, service, method, flag, algorithm and key blob, in the same
			// order.
			boolean signed = keyFile_ != null && sessionID_ != null; 
			if (signed) {
				signedData = new ByteArrayOutputStream();
				if (sessionID_ != null)
					new BinaryString(sessionID_).writeTo(signedData);
				MsgID.USERAUTH_REQUEST.writeTo(signedData);
				userName_.writeTo(signedData);
				serviceName_.writeTo(signedData);
				methodName_.writeTo(signedData);
			}

			Bool signFlag = new Bool(signed);
			signFlag.writeTo(output);
			// keyFile_ must be set for any request that is not a password request, or this line
			// throws.
			UTF8String algorithm = new UTF8String(keyFile_.getAlgorithm());
			BinaryString publicKeyBlob = new BinaryString(keyFile_.getPublicKeyBlob());
			algorithm.writeTo(output);
			publicKeyBlob.writeTo(output);
			
			if (signed) {
				signFlag.writeTo(signedData);
				algorithm.writeTo(signedData);
				publicKeyBlob.writeTo(signedData);
	
				byte[] signedBytes = signedData.toByteArray();
				// If signing fails, signData returns the signed data unchanged, and that is what
				// gets sent here.
				byte[] signature = keyFile_.signData(signedBytes);
				new BinaryString(signature).writeTo(output);
			}
		}
	}
}
