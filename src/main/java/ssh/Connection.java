package ssh;

import arch.BinaryString;
import arch.MPInt;
import arch.MsgID;

import connect.ChannelNumbers;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import trans.DisconnectPkt;
import trans.DisconnectRC;
import trans.IdentificationString;
import trans.KexDHGroupExchangeGroup;
import trans.KexDHGroupExchangeInit;
import trans.KexDHGroupExchangeReply;
import trans.KexDHGroupExchangeRequest;
import trans.KexDHInitPkt;
import trans.KexDHReplyPkt;
import trans.KexInitNameListID;
import trans.KexInitPkt;
import trans.KeyGen;
import trans.NewKeysPkt;
import trans.OutputPkt;
import trans.PayloadPkt;
import trans.ServiceName;
import trans.ServiceRequestPkt;
import trans.Transport;

import userauth.PrivateKeyFile;
import userauth.UserAuthFailurePkt;
import userauth.UserAuthRequestPkt;

import util.AppException;
import util.Trace;

/**
 * An SSH Connection. This connection can be used standalone to execute one or
 * more commands. You can also create sub channels such as an 
 * ssh.Subsystem
 * 
 * <blockquote>
 * 
 * <pre>
 * try {
 * 	Connection connection = new Connection(&quot;hostname&quot;, &quot;userid&quot;, password);
 * 
 * 	CommandExecution exe0 = connection.execCommand(&quot;command one&quot;);
 * 
 * 	System.out.println(exe0.waitForExit());
 *          
 * 	exe0.writeOutput(System.out);
 * 	exe0.writeError(System.err);
 *          
 * 	CommandExecution exe1 = connection.execCommand(&quot;command two&quot;);
 * 
 * 	exe1.writeAll(System.out);
 * 	System.out.println(exe0.exitStatus());
 * 	connection.close();
 * } catch (UnknownHostException e0) {
 * 	e0.printStackTrace();
 * } catch (IOException e0) {
 * 	e0.printStackTrace();
 * } catch (AppException e0) {
 * 	e0.printStackTrace();
 * }
 * </pre>
 * 
 * </blockquote>
 */

public class Connection {
    public static final String PROPERTY_TRACING = "com.ibm.ssh.trace";
    private static boolean defaultTraceOption_ = false;
    private static int defaultSocketTimout_ = 30;

    static {
        // Only the text "true", in any case, enables tracing; an unset or different value keeps
        // false. The property is read once at class load and only seeds the default for new
        // connections.
        String s = System.getProperty(PROPERTY_TRACING);
        if (s != null) {
            defaultTraceOption_ = Boolean.parseBoolean(s);
        }
    }

    /**
     * Create a connection using the specified userid and password.
     * 
     * @param hostName
     *            The host name or ip address of the machine to connect to.
     * @param userId
     *            The userid to connect with.
     * @param password
     *            The password associated with the userid/
     * @throws UnknownHostException
     *             The specified host name could not be found.
     * @throws IOException
     *             communications problems.
     * @see <a target="_blank" href="Connection.html#authenticateUser(java.lang.String, char[])" >ssh.Connection.authenticateUser</a>
     */
    public Connection(String hostName, String userId, char[] password) throws UnknownHostException, IOException {
        this(hostName, userId, password, defaultSocketTimout_);
    }

    /**
     * Create a connection using the specified userid and password with a socket
     * timeout in seconds.
     * 
     * @param hostName
     *            The host name or ip address of the machine to connect to.
     * @param userId
     *            The userid to connect with.
     * @param password
     *            The password associated with the userid/
     * @param timeout
     *            The socket timeout in seconds.
     * @throws UnknownHostException
     *             The specified host name could not be found.
     * @throws IOException
     *             communications problems.
     * @see <a target="_blank" href="Connection.html#authenticateUser(java.lang.String, char[])" >ssh.Connection.authenticateUser</a>
     */
    public Connection(String hostName, String userId, char[] password, int timeout) throws UnknownHostException,
            IOException {
        this(hostName, timeout);
        try {
            // If authentication fails, the already open socket is closed before rethrowing, so the
            // caller is not left with a half-open connection.
            authenticateUser(userId, password);
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    /**
     * Create a connection using the specified userid and password with a socket
     * timeout in seconds.
     * 
     * @param hostName
     *            The host name or ip address of the machine to connect to.
     * @param userId
     *            The userid to connect with.
     * @param password
     *            The password associated with the userid/
     * @param timeout
     *            The socket timeout in seconds.
     * @throws UnknownHostException
     *             The specified host name could not be found.
     * @throws IOException
     *             communications problems.
     * @see <a target="_blank" href="Connection.html#authenticateUser(java.lang.String, char[])" >ssh.Connection.authenticateUser</a>
     */
    public Connection(String hostName, String userId, String password, int timeout) throws UnknownHostException,
            IOException {
        // The String overloads convert the password to a char array and otherwise behave the same.
        this(hostName, userId, password.toCharArray(), timeout);
    }

    /**
     * Create a connection using the specified userid and password.
     * 
     * @param hostName
     *            The host name or ip address of the machine to connect to.
     * @param userId
     *            The userid to connect with.
     * @param password
     *            The password associated with the userid/
     * @throws UnknownHostException
     *             The specified host name could not be found.
     * @throws IOException
     *             communications problems.
     * @see <a target="_blank" href="Connection.html#authenticateUser(java.lang.String, char[])" >ssh.Connection.authenticateUser</a>
     */
    public Connection(String hostName, String userId, String password) throws UnknownHostException, IOException {
        this(hostName, userId, password.toCharArray(), defaultSocketTimout_);
    }

    /**
     * Create a connection using a private key file.
     * 
     * @param hostName
     *            The host name or ip address of the machine to connect to.
     * @param userId
     *            The userid to connect with.
     * @param privateKeyFileName
     *            The filename of the private key file.
     * @param passPhrase
     *            The passphrase required to decrypt the private key
     * @param timeout
     * 	          The socket timeout in seconds.
     * @throws IOException
     *             communications problems.
     * @throws AppException
     *             the private key was invalid.
     * @throws GeneralSecurityException
     *             the passphrase was invalid for the associated private key.
     * @see <a target="_blank" href="Connection.html#authenticatePublicKey(String, String, String)" >ssh.Connection.authenticatePublicKey</a>
     */
    public Connection(String hostName, String userId, String privateKeyFileName, String passPhrase, int timeout)
            throws IOException, AppException, GeneralSecurityException {
        this(hostName, timeout);
        try {
            // As with password login, the connection is closed on any of these failures before the
            // exception is rethrown.
            authenticatePublicKey(userId, privateKeyFileName, passPhrase);
        } catch (IOException | AppException | GeneralSecurityException e) {
            close();
            throw e;
        }
    }

    /**
     * Create a connection using a private key file.
     * 
     * @param hostName
     *            The host name or ip address of the machine to connect to.
     * @param userId
     *            The userid to connect with.
     * @param privateKeyFileName
     *            The filename of the private key file.
     * @param passPhrase
     *            The passphrase required to decrypt the private key
     * @throws IOException
     *             communications problems.
     * @throws AppException
     *             the private key was invalid.
     * @throws GeneralSecurityException
     *             the passphrase was invalid for the associated private key.
     * @see <a target="_blank" href="Connection.html#authenticatePublicKey(String, String, String)" >ssh.Connection.authenticatePublicKey</a>
     */
    public Connection(String hostName, String userId, String privateKeyFileName, String passPhrase) throws IOException,
            AppException, GeneralSecurityException {
        this(hostName, userId,  privateKeyFileName, passPhrase, defaultSocketTimout_);
    }

    /**
     * Close the connection with a normal application termination.
     * 
     * @throws IOException
     *             communications problems.
     */
    public void close() throws IOException {
        close(DisconnectRC.BY_APPLICATION, "Normal Application Termination");
    }

    /**
     * Execute a command and return the results.
     * 
     * @param command
     *            The command to be executed.
     * @return The results associated with the executed command.
     * @throws IOException
     *             communications problems.
     * @see <a target="_blank" href="../ssh/CommandExecution.html" >ssh.CommandExecution</a>
     */
    public CommandExecution execCommand(String command) throws IOException {
        return new CommandExecution(this, command, null);
    }

    /**
     * ChannelNumber control block which is used to assign local channel
     * numbers.
     * 
     * @return ChannelNumber control block.
     * @see <a target="_blank" href="../connect/ChannelNumbers.html" >connect.ChannelNumbers</a>
     */
    public ChannelNumbers getChannelNumbers() {
        return channelNumbers_;
    }

    /**
     * Return the connection state.
     * 
     * @return true if the connection is open.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Return the tracing option.
     * 
     * @return true if tracing is enabled
     */
    public boolean isTracing() {
        return tracing_;
    }

    /**
     * Read a payload packet.
     * 
     * @return The decoded payload packet.
     * @throws IOException
     *             communications problems.
     * @see <a target="_blank" href="PayloadPkt.html" >trans.PayloadPkt</a>
     */
    public PayloadPkt read() throws IOException {
        PayloadPkt pkt = null;

        try {
            pkt = transport_.read();
        } catch (EOFException e) {
            // Only end of stream closes the connection here. Other IOExceptions propagate and
            // leave the connection open.
            close(DisconnectRC.CONNECTION_LOST, e.getLocalizedMessage());
            throw e;
        } catch (IOException e) {
            throw e;
        }
        return pkt;
    }

    /**
     * Set the tracing option.
     * 
     * @param enable
     *            true to enable tracing
     */
    public void setTracing(boolean enable) {
        tracing_ = enable;
        // transport_ is set by the private constructor, which every public constructor runs first.
        transport_.setTracing(enable);
    }

    /**
     * Initiate a new subsystem by name.
     * 
     * @param subSystemName
     *            The subsystem name.
     * @return Open subsystem instance.
     * @throws IOException
     *             communications problems.
     * @see <a target="_blank" href="../ssh/Subsystem.html" >ssh.Subsystem</a>
     */
    public Subsystem startSubsystem(String subSystemName) throws IOException {
        return new Subsystem(this, subSystemName, null);
    }

    /**
     * Set the socket read timeout.
     * 
     * @param timeout
     *            The timeout value to be used in milliseconds. A value of zero
     *            implies the read will block indefinitely.
     */
    public void setTimeout(int timeout) {
        try {
            // Unlike the constructors' timeout, this value is in milliseconds, and failures are
            // printed rather than thrown.
            socket_.setSoTimeout(timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Log and write an output packet.
     * 
     * @param opkt
     *            The output packet.
     * @return The output packet that was written.
     * @throws IOException
     *             communications problems.
     * @see <a target="_blank" href="OutputPkt.html" >trans.OutputPkt</a>
     */
    public OutputPkt write(OutputPkt opkt) throws IOException {
        transport_.write(opkt);
        // After each write, connected follows the transport's own view, so isConnected reflects
        // it.
        connected = transport_.isConnected();
        return opkt;
    }

    /**
     * Complete connection process up to user authentication.
     * 
     * @param hostName
     *            Name of the host system
     * @param timeout
     *            Socket timeout value in seconds
     * @throws IOException
     * 			  communications problems
     */
    private Connection(String hostName, int timeout) throws IOException {
    	OutputStream os = null;
    	InputStream is = null;

        channelNumbers_ = new ChannelNumbers();
        socket_ = new Socket(hostName, Constants.PORT_SSH);
        settings = new ConnectionSettings();
        try {
            if (timeout >= 0) {
            	// The argument is in seconds and the socket wants milliseconds, so 30 becomes
            	// 30000. A negative value leaves the socket's default; zero makes reads block
            	// indefinitely.
            	socket_.setSoTimeout(timeout * 1000);
            }
            
             is = socket_.getInputStream();
             os = socket_.getOutputStream();
             
            // This is set before the identification exchange so that any failure below still
            // reaches socket_.close() through close(). transport_ is still null at this point, so
            // no disconnect packet is sent if the failure comes this early.
            connected = true;

            // The client's line is written before the server's is read. Both are plain text lines
            // exchanged before any binary packet, which is why the Transport is built only
            // afterwards.
            IdentificationString clientIdentification = new IdentificationString(os);

            // tracing_ here is always the static default, because field initializers run before
            // this body and setTracing cannot have been called yet.
            if (tracing_) {
                Trace.logInfo("Client ID: " + clientIdentification.toString());
            }

            IdentificationString serverIdentification = new IdentificationString(is);

            if (tracing_) {
                Trace.logInfo("Server ID: " + serverIdentification.toString());
            }

            transport_ = new Transport(is, os, tracing_);

            if (!serverIdentification.isCompatible()) {
                closeError(ConnectionError.INCOMPATIBLE_VERSION);
            }

            settings.clientID = clientIdentification.getIdString();
            settings.serverID = serverIdentification.getIdString();

            KexInitPkt clientInitMessage = new KexInitPkt();
            // The exact KEXINIT bytes of both sides are kept because the exchange hash covers them
            // as I_C and I_S. They must be the bytes that were actually sent and received.
            settings.clientInitMessage = new BinaryString(clientInitMessage.toByteArray());

            transport_.write(clientInitMessage);

            PayloadPkt pkt = transport_.read();

            // The cast below is reached only when the ID matched, because closeError always
            // throws.
            if (pkt.getMsgID() != MsgID.KEXINIT) {
                closeError(ConnectionError.UNEXPECTED_RESPONSE);
            }

            KexInitPkt serverInitMessage = (KexInitPkt) pkt;

            settings.serverInitMessage = new BinaryString(serverInitMessage.toByteArray());

            setAlgorithms(clientInitMessage, serverInitMessage, settings);

            exchangeKeys(settings);
        } catch (IOException e) {
            // A closeError inside the try has already thrown an IOException that lands here. The
            // second closeError finds connected false, so it skips the disconnect and rethrows
            // with the first message, and the caller still sees the specific error text.
            closeError(ConnectionError.UNEXPECTED_ERROR, e.getMessage());
        }
    }

    /**
     * Carry out public key authentication of the user. The following connection
     * settings will have to have been set:
     * 
     * <li>serverHostKey
     * <li>signature
     * <li>clientInitMessage
     * <li>serverInitMessage
     * 
     * @param userId
     *            the user id
     * @param privateKeyFileName
     *            private key file name
     * @param passphrase
     *            the passphrase
     * @exception IOException
     *                communications failure
     */
    private void authenticatePublicKey(String userId, String privateKeyFileName, String passphrase)
            throws IOException, AppException, GeneralSecurityException {
        PayloadPkt payloadReceived = null;

        try {
            // The user-auth service must be requested and answered with SERVICE_ACCEPT first. Any
            // other reply sends a protocol-error disconnect and fails the call.
            ServiceRequestPkt serviceRequestMessage = new ServiceRequestPkt(ServiceName.SSH_USERAUTH);

            transport_.write(serviceRequestMessage);
            payloadReceived = transport_.read();

            if (payloadReceived.getMsgID() != MsgID.SERVICE_ACCEPT) {

                disconnectRC_ = DisconnectRC.PROTOCOL_ERROR;

                DisconnectPkt disconnectPacket = new DisconnectPkt(disconnectRC_, "SERVICE_ACCEPT message expected");

                transport_.write(disconnectPacket);

                throw new IOException(disconnectRC_.name());
            }

            PrivateKeyFile pkf = new PrivateKeyFile(privateKeyFileName, passphrase);
            // The first request carries no session value and only asks whether the server accepts
            // this key. Only after USERAUTH_PK_OK is the request rebuilt with H for the signed
            // attempt.
            UserAuthRequestPkt authRequest = new UserAuthRequestPkt(userId, pkf, null);

            transport_.write(authRequest);

            payloadReceived = transport_.read(true);

            MsgID msgID = payloadReceived.getMsgID();

            if (msgID.toByte() == MsgID.USERAUTH_PK_OK.toByte()) {
                authRequest = new UserAuthRequestPkt(userId, pkf, settings.getH());
                transport_.write(authRequest);

                payloadReceived = transport_.read();

                msgID = payloadReceived.getMsgID();

				// At most one banner is skipped before the final result.
				if (msgID == MsgID.USERAUTH_BANNER) {
					payloadReceived = transport_.read();
					msgID = payloadReceived.getMsgID();
				}

                if (msgID == MsgID.USERAUTH_SUCCESS) {
                	return;
                }

                if (msgID == MsgID.USERAUTH_FAILURE) {
                    // Partial success means the key was accepted but the server wants further
                    // methods, which this class never tries. Only this flag decides between the
                    // two messages.
                    if (((UserAuthFailurePkt) payloadReceived).getPartialSuccess()) {
                        throw new IOException("Authentication rejected.");
                    }
                    throw new IOException("Public key negotiation failed.");
                }

                disconnectRC_ = DisconnectRC.PROTOCOL_ERROR;

                DisconnectPkt disconnectPacket = new DisconnectPkt(disconnectRC_,
                        "USERAUTH_FAILURE message expected");

                transport_.write(disconnectPacket);

                throw new IOException(disconnectRC_.name());
            } else {
                if (msgID == MsgID.USERAUTH_FAILURE) {

                    if (((UserAuthFailurePkt) payloadReceived).getPartialSuccess()) {
                        throw new IOException("Authentication rejected.");
                    }
                    throw new IOException("Public key not accepted.");
                }

                disconnectRC_ = DisconnectRC.PROTOCOL_ERROR;

                DisconnectPkt disconnectPacket = new DisconnectPkt(disconnectRC_,
                        "USERAUTH_FAILURE message expected");

                transport_.write(disconnectPacket);

                throw new IOException(disconnectRC_.name());
            }
        } catch (EOFException e) {
            close(DisconnectRC.CONNECTION_LOST, e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * Carry out user authentication. The following connection settings will
     * have to have been set:
     * 
     * <li>clientInitMessage
     * <li>serverInitMessage
     * 
     * @param userId
     *            the user id
     * @param password
     *            the password
     * @exception IOException
     *                communications failure
     */
    private void authenticateUser(String userId, char[] password) throws IOException {
        PayloadPkt payloadReceived = null;

        try {
            ServiceRequestPkt sRequest = new ServiceRequestPkt(ServiceName.SSH_USERAUTH);

            transport_.write(sRequest);
            payloadReceived = transport_.read();

            if (payloadReceived.getMsgID() != MsgID.SERVICE_ACCEPT) {

                disconnectRC_ = DisconnectRC.PROTOCOL_ERROR;

                DisconnectPkt disconnectPacket = new DisconnectPkt(disconnectRC_, "SERVICE_ACCEPT message expected");
                transport_.write(disconnectPacket);

                throw new IOException(disconnectRC_.name());
            }

            UserAuthRequestPkt authRequest = new UserAuthRequestPkt(userId, password, (char[]) null);

            transport_.write(authRequest);
            payloadReceived = transport_.read();
            
			// At most one banner is skipped before the result is examined.
			if (payloadReceived.getMsgID() == MsgID.USERAUTH_BANNER) {
				payloadReceived = transport_.read();
			}

            switch (payloadReceived.getMsgID()) {
            case USERAUTH_SUCCESS:
                return;
            case USERAUTH_FAILURE:
                if (((UserAuthFailurePkt) payloadReceived).getPartialSuccess()) {
                    throw new IOException("Authentication rejected.");
                }
                throw new IOException("Password incorrect for user.");
            // A password-change request is not answered; the call fails instead.
            case USERAUTH_CHANGEREQ:
                throw new IOException("User needs to change password.");
            default:
                disconnectRC_ = DisconnectRC.PROTOCOL_ERROR;

                DisconnectPkt disconnectPacket = new DisconnectPkt(disconnectRC_,
                        "USERAUTH_xxxx message expected");

                transport_.write(disconnectPacket);

                throw new IOException(disconnectRC_.name());
            }

        } catch (EOFException e) {
            close(DisconnectRC.CONNECTION_LOST, e.getLocalizedMessage());
            throw e;
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Derive the session keys from the key exchange results and install the
     * resulting ciphers and MACs in the transport. The following connection
     * settings will have to have been set:
     * 
     * <li>hashName
     * <li>sharedSecret
     * <li>sessionID
     * <li>clientEncryptionAlgorithm
     * <li>serverEncryptionAlgorithm
     * <li>clientMACAlgorithm
     * <li>serverMACAlgorithm
     * 
     * @param settings
     *            the connection settings
     * @throws IOException
     *             communications problems.
     */
    private void buildCiphers(ConnectionSettings settings) throws IOException {
        Mac clientMac = getMacForAlgorithm(settings.clientMACAlgorithm);
        Mac serverMac = getMacForAlgorithm(settings.serverMACAlgorithm);

        Cipher clientCipher = getCipherForAlgorithm(settings.clientEncryptionAlgorithm);
        Cipher serverCipher = getCipherForAlgorithm(settings.serverEncryptionAlgorithm);

        byte[] sessionID = settings.getH();
        // On this first exchange the session identifier is this H. The same value is therefore
        // passed both as H and as session id, in separate arrays.
        byte[] array = Arrays.copyOf(sessionID, sessionID.length);
        KeyGen keyGen = new KeyGen(settings.hashName, settings.sharedSecret, sessionID, array);

        // The letters A to F select, in order, the client-to-server IV, the server-to-client IV,
        // the client-to-server key, the server-to-client key, and the two MAC keys. The fixed 16
        // bytes fit AES-128 for both IV and key, which matches the only ciphers
        // getCipherForAlgorithm accepts.
        IvParameterSpec ivClientToServer = new IvParameterSpec(keyGen.getKey('A', 16));
        IvParameterSpec ivServerToClient = new IvParameterSpec(keyGen.getKey('B', 16));

        SecretKeySpec keyClientToServer = new SecretKeySpec(keyGen.getKey('C', 16), "AES");
        SecretKeySpec keyServerToClient = new SecretKeySpec(keyGen.getKey('D', 16), "AES");

        // Each MAC key takes the MAC's output length, for example 32 bytes for HmacSHA256 or 20
        // for HmacSHA1.
        SecretKeySpec macKeyClientToServer = new SecretKeySpec(keyGen.getKey('E', clientMac.getMacLength()),
                clientMac.getAlgorithm());
        SecretKeySpec macKeyServerToClient = new SecretKeySpec(keyGen.getKey('F', serverMac.getMacLength()),
                serverMac.getAlgorithm());

        try {
            // The client cipher only encrypts outgoing packets and the server cipher only decrypts
            // incoming ones. Each direction has its own key and IV.
            clientCipher.init(Cipher.ENCRYPT_MODE, keyClientToServer, ivClientToServer);
            serverCipher.init(Cipher.DECRYPT_MODE, keyServerToClient, ivServerToClient);

            clientMac.init(macKeyClientToServer);
            serverMac.init(macKeyServerToClient);

            transport_.setCipherParms(clientCipher, serverCipher, clientMac, serverMac);

        } catch (GeneralSecurityException e) {
            // Any init failure is reported as INVALID_CRYPTO_PARMS and closes the connection.
            // setCipherParms is not reached in that case, so the transport keeps its previous
            // settings.
            closeError(ConnectionError.INVALID_CRYPTO_PARMS, e.getMessage());
        }
    }

    /**
     * Validate the signature by applying the public key of the server. The
     * following will be required:
     * 
     * <li>signature
     * <li>serverHostKey
     * <li>sessionID
     * 
     * @param settings
     *            the connection settings
     * @throws IOException
     *             communications problems.
     */
    private void checkSignature(ConnectionSettings settings) throws IOException {
        byte[] h = settings.getH();
        byte[] s = settings.signature.getSignature();
        Signature signature = getSignatureForAlgorithm(settings.hostKeyAlgorithm);
        boolean isValidSignature = false;

        try {
            signature.initVerify(settings.serverHostKey.getPublicKey());
            signature.update(h);
            isValidSignature = signature.verify(s);

            if (tracing_) {
                Trace.logInfo("  Signature Valid:  " + isValidSignature);
                Trace.newSection();
            }
            if (!isValidSignature) {
                closeError(ConnectionError.INVALID_SIGNATURE);
            }
        } catch (Exception e) {
            // This also catches the IOException thrown by closeError above and turns it into
            // UNEXPECTED_ERROR with the same message. The connection is already closed by then, so
            // the second close does nothing.
            if (tracing_) {
                Trace.logError(e);
            }
            closeError(ConnectionError.UNEXPECTED_ERROR, e.getMessage());
        }
    }

    /**
     * Internal close.
     * 
     * @param rc
     *            Return code.
     * @param rcText
     *            Message text describing the error.
     * @throws IOException
     *             communications problems.
     */
    private void close(DisconnectRC rc, String rcText) throws IOException {
        // close is idempotent. Once connected is false, later calls from catch blocks or from the
        // public close return at once.
        if (connected == false) {
            return;
        }

        if (transport_ != null) {
            // A failed disconnect write is ignored so that the socket is still closed and
            // connected is still cleared.
            try {
                transport_.write(new DisconnectPkt(rc, rcText));
            } catch (IOException e) {
                // intentionally blank
            }
        }
        disconnectRC_ = rc;
        socket_.close();
        connected = false;
    }

    /**
     * Connection error handling.
     * 
     * @param error
     *            The error code.
     * @param errorText
     *            The error message text.
     * @throws IOException
     *             communications problems.
     */
    private void closeError(ConnectionError error, String errorText) throws IOException {
        // close() runs first and puts the error's own message in the disconnect packet; errorText
        // only changes the exception text. This method always throws, so callers never continue
        // past a call to it.
        close(error.getReturnCode(), error.getMessage());

        if (errorText != null) {
            throw new IOException(errorText);
        } else {
                throw new IOException(error.getMessage());
        }
    }

    /**
     * Connection error handling.
     * 
     * @param error
     *            The error code.
     * @throws IOException
     *             communications problems.
     */
    private void closeError(ConnectionError error) throws IOException {
        closeError(error, null);
    }

    /**
     * Conduct the Diffie Hellman key exchange. The following data items will
     * be set: <li>settings.clientExchange <li>settings.serverHostKey
     * <li>settings.serverExchange <li>settings.signature <li>settings.
     * sharedSecret <li>settings.sessionID The following methods will be
     * called: checkSignature, enableEncryption, buildCiphers.
     * 
     * @param settings
     *            the connection settings
     * @throws IOException
     *             communications problems.
     */
    private void diffieHellmanExchange(ConnectionSettings settings) throws IOException {
        MPInt p = settings.groupPrime;
        BigInteger g = settings.groupGenerator;
        BigInteger x = findSuitableX(p);

        // Send the Diffie-Hellman init packet

        settings.clientExchange = new MPInt(g.modPow(x, p));

        KexDHInitPkt kexInitPkt = new KexDHInitPkt(settings.clientExchange);

        transport_.write(kexInitPkt);

        // Read the Diffie-Hellman reply packet

        PayloadPkt payloadReceived = transport_.read();

        if (payloadReceived.getMsgID() != MsgID.KEXDH_REPLY) {
            closeError(ConnectionError.UNEXPECTED_RESPONSE);
        }

        KexDHReplyPkt dhReplyPkt = (KexDHReplyPkt) payloadReceived;

        settings.serverHostKey = dhReplyPkt.getK_S();
        settings.serverExchange = dhReplyPkt.getF();
        settings.signature = dhReplyPkt.getS();

        // Compute the shared secret

        settings.sharedSecret = new MPInt(settings.serverExchange.modPow(x, p));

        // Compute the session ID

        settings.sessionID = diffieHellmanHash(settings, settings.hashName);

        if (tracing_ == true) {
            settings.logDiffieHellmanResults();
        }

        // Check the signature

        checkSignature(settings);

        // Enable encryption

        enableEncryption();

        // create cipher pair

        buildCiphers(settings);
    }

    /**
     * Generate the hash value needed by the Diffie Helman key exchange
     * algorithm.
     * 
     * The following data items will be used: <li>settings.clientID <li>
     * settings.serverID <li>settings.clientInitMessage <li>
     * settings.serverInitMessage <li>settings.serverHostKey <li>settings.
     * clientExchange <li>settings.serverExchange <li>settings.sharedSecret
     * 
     * @param settings
     *            the connection settings
     * @param hashFunction
     *            the hash function
     * @return the hash of the components
     * @throws IOException
     *             communications problems.
     */
    private byte[] diffieHellmanHash(ConnectionSettings settings, String hashFunction) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance(hashFunction);

            // The field order is fixed by the exchange hash definition. The server hashes the same
            // fields in the same order, so any change here makes the signature check fail.
            digest.update(settings.getV_C());
            digest.update(settings.getV_S());
            digest.update(settings.getI_C());
            digest.update(settings.getI_S());
            digest.update(settings.getK_S());
            digest.update(settings.getE());
            digest.update(settings.getF());
            digest.update(settings.getK());

            return digest.digest();

        } catch (NoSuchAlgorithmException e) {
            closeError(ConnectionError.UNSUPPORTED_HASH_ALGORITHM, e.getMessage());
            // This is unreachable at run time because closeError always throws; the return only
            // satisfies the compiler.
            return null;
        }
    }

    /**
     * Conduct the Diffie Hellman Group Exchange key exchange. The following
     * data items will be set: <li>settings.clientExchange <li>
     * settings.serverHostKey <li>settings.serverExchange <li>settings.
     * signature <li>settings.sharedSecret <li>settings.sessionID The
     * following methods will be called: checkSignature, enableEncryption,
     * buildCiphers.
     * 
     * @param settings
     *            the connection settings
     * @throws IOException
     *             communications problems.
     */
    private void diffieHellmanGroupExchange(ConnectionSettings settings) throws IOException {

        KexDHGroupExchangeRequest groupRequest = new KexDHGroupExchangeRequest(settings.minimumBits,
                settings.preferredBits, settings.maximumBits);

        transport_.write(groupRequest);

        PayloadPkt payloadReceived = transport_.read(true);

        if (payloadReceived.getMsgID() != MsgID.KEX_DH_GEX_GROUP) {
            closeError(ConnectionError.UNEXPECTED_RESPONSE);
        }

        KexDHGroupExchangeGroup groupReply = (KexDHGroupExchangeGroup) payloadReceived;

        MPInt p = groupReply.getP();
        MPInt g = groupReply.getG();

        // The server's group is recorded so that the exchange hash covers p and g.
        settings.setGroup(p, g);

        BigInteger x = findSuitableX(p);

        // Send the Diffie-Hellman init packet

        settings.clientExchange = new MPInt(g.modPow(x, p));

        KexDHGroupExchangeInit dhGroupInit = new KexDHGroupExchangeInit(settings.clientExchange);

        transport_.write(dhGroupInit);

        // Read the Diffie-Hellman reply packet

        PayloadPkt groupReplyPayload = transport_.read(true);

        // As with the group packet, the cast below runs only when the ID matched.
        if (groupReplyPayload.getMsgID() != MsgID.KEX_DH_GEX_REPLY) {
            closeError(ConnectionError.UNEXPECTED_RESPONSE);
        }

        KexDHGroupExchangeReply dhGroupReplyPkt = (KexDHGroupExchangeReply) groupReplyPayload;

        settings.serverHostKey = dhGroupReplyPkt.getK_S();
        settings.serverExchange = dhGroupReplyPkt.getF();
        settings.signature = dhGroupReplyPkt.getS();

        // Compute the shared secret

        settings.sharedSecret = new MPInt(settings.serverExchange.modPow(x, p));

        // Compute the session ID

        settings.sessionID = diffieHellmanGroupExchangeHash(settings);

        if (tracing_ == true) {
            settings.logDiffieHellmanResults();
        }

        // Check the signature

        checkSignature(settings);

        // Enable encryption

        enableEncryption();

        // create Ciphers

        buildCiphers(settings);
    }

    /**
     * Generate the hash value needed by the Diffie Helman group exchange key
     * exchange algorithm.
     * 
     * The following data items will be used: <li>settings.clientID <li>
     * settings.serverID <li>settings.clientInitMessage <li>
     * settings.serverInitMessage <li>settings.serverHostKey <li>
     * settings.minimumBits <li>settings.n <li>settings.maximumBits <li>
     * settings.groupPrime <li>settings.groupGenerator <li> settings.
     * clientExchange <li>settings.serverExchange <li>settings.sharedSecret
     * 
     * @param settings
     *            the connection settings
     * @throws IOException
     *             communications problems.
     */
    private byte[] diffieHellmanGroupExchangeHash(ConnectionSettings settings) throws IOException {

        try {
            MessageDigest digest = MessageDigest.getInstance(settings.hashName);

            digest.update(settings.getV_C());
            digest.update(settings.getV_S());
            digest.update(settings.getI_C());
            digest.update(settings.getI_S());
            digest.update(settings.getK_S());
            // For group exchange, the requested min, preferred and max sizes and the received p
            // and g go between K_S and e. They must be the values actually sent and received.
            digest.update(settings.getMin());
            digest.update(settings.getN());
            digest.update(settings.getMax());
            digest.update(settings.getP());
            digest.update(settings.getG());
            digest.update(settings.getE());
            digest.update(settings.getF());
            digest.update(settings.getK());

            return digest.digest();

        } catch (NoSuchAlgorithmException e) {
            closeError(ConnectionError.UNSUPPORTED_HASH_ALGORITHM, e.getMessage());
            // This is unreachable at run time for the same reason as above.
            return null;
        }
    }

    /**
     * Enable encryption.
     * 
     * @throws IOException
     *             communications problems.
     */
    private void enableEncryption() throws IOException {
        PayloadPkt pkt;
        // Both sides must send NEWKEYS. The client's goes first, and the reply must be the
        // server's NEWKEYS or the connection closes.
        NewKeysPkt newKeysPkt = new NewKeysPkt();

        transport_.write(newKeysPkt);

        pkt = transport_.read();

        if (pkt.getMsgID() != MsgID.NEWKEYS) {
            closeError(ConnectionError.UNEXPECTED_RESPONSE);
        }
    }

    /**
     * Conduct the key exchange. The following methods will be called:
     * 
     * <li>diffieHellmanGroupExchange
     * <li>diffieHellmanExchange
     * 
     * @param settings
     *            the connection settings
     * @throws IOException
     *             communications problems.
     */
    private void exchangeKeys(ConnectionSettings settings) throws IOException {
        String algorithm = settings.keyExchangeAlgorithm;

        // The negotiated kex name must match exactly. Group-exchange variants ask the server for a
        // group within a size range, while the fixed-group variants use a built-in group and skip
        // that request.
        if (algorithm.equals("diffie-hellman-group-exchange-sha256")) {

            // The arguments are the minimum, preferred and maximum bits, in the same order the
            // group request sends them.
            settings.setBitPreferences(2048, 2048, 8192);
            settings.setHashName("SHA-256");
            diffieHellmanGroupExchange(settings);
            return;
        }

        if (algorithm.equals("diffie-hellman-group16-sha512")) {

            settings.setHashName("SHA-512");
            // The fixed group is stored in settings because diffieHellmanExchange reads groupPrime
            // and groupGenerator from there.
            settings.setGroup(Constants.OAKLEY_16_P, Constants.OAKLEY_16_G);
            diffieHellmanExchange(settings);
            return;
        }

        if (algorithm.equals("diffie-hellman-group-exchange-sha1")) {

            settings.setBitPreferences(1024, 2048, 4096);
            settings.setHashName("SHA-1");
            diffieHellmanGroupExchange(settings);
            return;
        }

        if (algorithm.equals("diffie-hellman-group14-sha256")) {

            settings.setHashName("SHA-256");
            settings.setGroup(Constants.OAKLEY_14_P, Constants.OAKLEY_14_G);
            diffieHellmanExchange(settings);
            return;
        }

        if (algorithm.equals("diffie-hellman-group14-sha1")) {

            settings.setHashName("SHA-1");
            settings.setGroup(Constants.OAKLEY_14_P, Constants.OAKLEY_14_G);
            diffieHellmanExchange(settings);
            return;
        }

        if (algorithm.equals("diffie-hellman-group1-sha1")) {

            settings.setHashName("SHA-1");
            settings.setGroup(Constants.OAKLEY_02_P, Constants.OAKLEY_02_G);
            diffieHellmanExchange(settings);
            return;
        }

        // Any negotiated name not listed above ends the connection.
        closeError(ConnectionError.UNKNOWN_ALGORITHM);
    }

    /**
     * Find X in the group MPInt satisfying the following: 1 < X < (p-1)/2
     * 
     * @param p
     *            Group MPInt.
     * @return Suitable X.
     */
    private BigInteger findSuitableX(BigInteger p) {
        // q is floor(p/2), which equals (p-1)/2 for an odd prime p. For example, p = 23 gives q =
        // 11.
        BigInteger q = p.shiftRight(1);
        SecureRandom random = new SecureRandom();
        // Values with q's bit length are drawn, and any outside 2..q-1 are rejected. For p = 23, q
        // = 11 has 4 bits, so draws fall in 0..15 and only 2..10 are kept. The top bit of q is
        // set, so roughly half of all draws are accepted.
        BigInteger x = new BigInteger(q.bitLength(), random);

        while ((BigInteger.ONE.compareTo(x) >= 0) || (x.compareTo(q) >= 0)) {
            x = new BigInteger(q.bitLength(), random);
        }
        return x;
    }

    /**
     * Get cipher for algorithm name.
     * 
     * @param algorithmName
     *            Name of the algorithm.
     * @return The requested cipher instance.
     * @throws IOException
     *             algorithm unknown.
     */
    private Cipher getCipherForAlgorithm(String algorithmName) throws IOException {
        String cipher = null;

        if (algorithmName.equals("aes128-cbc")) {
            // NoPadding is used because the SSH packet layer pads each packet to the cipher block
            // size itself.
            cipher = "AES/CBC/NoPadding";
        } else {
            if (algorithmName.equals("aes128-ctr")) {
                cipher = "AES/CTR/NoPadding";
            }
        }

        // Because closeError throws, getInstance below never sees a null name.
        if (cipher == null) {
            closeError(ConnectionError.UNKNOWN_ALGORITHM, "Unknown Algorithm: " + algorithmName);
        }

        try {
            return Cipher.getInstance(cipher);
        } catch (Exception e) {
            closeError(ConnectionError.UNSUPPORTED_MAC_ALGORITHM, e.getMessage());
        }

        // This line is only reachable in the compiler's view. closeError always throws, so the
        // method never actually returns null.
        return null;
    }

    /**
     * Get MAC for algorithm name.
     * 
     * @param algorithmName
     *            Name of the algorithm.
     * @return The requested MAC instance.
     * @throws IOException
     *             algorithm unknown.
     */
    private Mac getMacForAlgorithm(String algorithmName) throws IOException {
        String mac = null;

        if (algorithmName.equals("hmac-md5")) {
            mac = "HmacMD5";
        } else if (algorithmName.equals("hmac-sha1")) {
            mac = "HmacSHA1";
        } else if (algorithmName.equals("hmac-sha2-512")) {
            mac = "HmacSHA512";
        } else if (algorithmName.equals("hmac-sha2-256")) {
            mac = "HmacSHA256";
        }

        if (mac == null) {
            closeError(ConnectionError.UNKNOWN_ALGORITHM, "Unknown Algorithm: " + algorithmName);
        }

        try {
            return Mac.getInstance(mac);
        } catch (NoSuchAlgorithmException e) {
            closeError(ConnectionError.UNSUPPORTED_MAC_ALGORITHM, e.getMessage());
        }
        return null;
    }

    /**
     * Get signature for algorithm name.
     * 
     * @param algorithmName
     *            Name of the algorithm.
     * @return The requested signature instance.
     * @throws IOException
     *             algorithm unknown.
     */
    private Signature getSignatureForAlgorithm(String algorithmName) throws IOException {
        String signature = null;

        if (algorithmName.equals("ssh-rsa")) {
            // ssh-rsa is the only host key type handled, and it is verified as an SHA-1 RSA
            // signature. Any other negotiated host key type ends the connection.
            signature = "SHA1withRSA";
        }

        if (signature == null) {
            closeError(ConnectionError.UNKNOWN_ALGORITHM, "Unknown Algorithm: " + algorithmName);
        }

        try {
            return Signature.getInstance(signature);
        } catch (NoSuchAlgorithmException e) {
            closeError(ConnectionError.UNSUPPORTED_SIG_ALGORITHM, e.getMessage());
        }
        return null;
    }

    /**
     * Set the negotiated algorithms for subsequent messages and connection
     * parameters in the connection settings.
     * 
     * @param clientInit
     *            the client initialization packet
     * @param serverInit
     *            the server initialization packet
     * @param settings
     *            the connection settings
     * @throws IOException
     *             communications problems.
     */
    private void setAlgorithms(KexInitPkt clientInit, KexInitPkt serverInit, ConnectionSettings settings)
            throws IOException {

        settings.keyExchangeAlgorithm = clientInit.getSelectedValue(serverInit, KexInitNameListID.kex_algorithms);
        settings.hostKeyAlgorithm = clientInit.getSelectedValue(serverInit,
                KexInitNameListID.server_host_key_algorithms);
        settings.clientEncryptionAlgorithm = clientInit.getSelectedValue(serverInit,
                KexInitNameListID.encryption_algorithms_client_to_server);
        settings.serverEncryptionAlgorithm = clientInit.getSelectedValue(serverInit,
                KexInitNameListID.encryption_algorithms_server_to_client);
        settings.clientMACAlgorithm = clientInit.getSelectedValue(serverInit,
                KexInitNameListID.mac_algorithms_client_to_server);
        settings.serverMACAlgorithm = clientInit.getSelectedValue(serverInit,
                KexInitNameListID.mac_algorithms_server_to_client);
        settings.clientCompressionAlgorithm = clientInit.getSelectedValue(serverInit,
                KexInitNameListID.compression_algorithms_client_to_server);
        settings.serverCompressionAlgorithm = clientInit.getSelectedValue(serverInit,
                KexInitNameListID.compression_algorithms_server_to_client);

        // Names are logged before the checks so that they appear in the trace even when a check
        // fails.
        if (tracing_ == true) {
            settings.logAlgorithms();
        }

        // Each required choice must be present. Any null here ends the connection before key
        // exchange starts.
        if (settings.keyExchangeAlgorithm == null) {
            closeError(ConnectionError.NO_KEX_ALGORITHM);
        }

        if (settings.clientEncryptionAlgorithm == null) {
            closeError(ConnectionError.NO_ENCRYTPION_ALGORITHM);
        }

        if (settings.serverEncryptionAlgorithm == null) {
            closeError(ConnectionError.NO_ENCRYTPION_ALGORITHM);
        }

        if (settings.clientMACAlgorithm == null) {
            closeError(ConnectionError.NO_MAC_ALGORITHM);
        }

        if (settings.serverMACAlgorithm == null) {
            closeError(ConnectionError.NO_MAC_ALGORITHM);
        }
    }

    private Socket socket_;
    private Transport transport_;
    /**
     * This holds the reason for the most recent disconnect or protocol error, starting as
     * BY_APPLICATION.
     */
    private DisconnectRC disconnectRC_ = DisconnectRC.BY_APPLICATION;
    private ChannelNumbers channelNumbers_;
    private boolean tracing_ = defaultTraceOption_;
    /**
     * settings accumulates the negotiated names and every value the exchange hash needs.
     */
    private ConnectionSettings settings = null;
    /**
     * This is true from socket setup until close, and write() also refreshes it from the
     * transport.
     */
    private boolean connected = false;

}
