package ssh;

import trans.DisconnectRC;

/**
 * This enumeration lists common errors associated with establishing an SSHv2 Connection.
 */
public enum ConnectionError
{
   /** The server SSH version does not start with "2.0".  The connection is then terminated.  */
   INCOMPATIBLE_VERSION(DisconnectRC.PROTOCOL_VERSION_NOT_SUPPORTED, "Server SSH Protocol Version must be 2.0"),
   /** The specified crypto parameters for the MAC and/or cipher are invalid. The connection is then terminated. */
   INVALID_CRYPTO_PARMS(DisconnectRC.KEY_EXCHANGE_FAILED, "Invalid parameters passed to Cipher/MAC."),
   /** The server signature over the initial hash exchanged on the secure connection is invalid. That is, it does not agree with the validation result of the exchange. */
   INVALID_SIGNATURE(DisconnectRC.HOST_KEY_NOT_VERIFIABLE, "The server signature over initial hash is invalid."),
   /** There is no common algorithm for encrytpion between the client and the server.  The connection is then terminated. */
   NO_ENCRYTPION_ALGORITHM(DisconnectRC.KEY_EXCHANGE_FAILED, "No common encryption algorithm."),
   /** There is no common algorithm for the public host key between the client and the server.  The connection is then terminated. */
   NO_HOSTKEY_ALGORITHM(DisconnectRC.KEY_EXCHANGE_FAILED, "No common public host key algorithm."),
   /** There is no common algorithm for key exchange between the client and the server.  The connection is then terminated. */
   NO_KEX_ALGORITHM(DisconnectRC.KEY_EXCHANGE_FAILED, "No common key exchange algorithm."),
   /** There is no common algorithm for a Message Authentication Code between the client and the server.  The connection is then terminated. */
   NO_MAC_ALGORITHM(DisconnectRC.KEY_EXCHANGE_FAILED, "No common MAC algorithm."),
   /** An unexpected error occurred.  The connection is then terminated. */
   UNEXPECTED_ERROR(DisconnectRC.BY_APPLICATION, "Unexpected Error Occurred."),
   /** An unexpected response was received from the server.  The connection is then terminated. */
   UNEXPECTED_RESPONSE(DisconnectRC.PROTOCOL_ERROR, "Unexpected server response."),
   /** An unknown algorithm was encountered.  The connection is then terminated. */
   UNKNOWN_ALGORITHM(DisconnectRC.KEY_EXCHANGE_FAILED, "Unknown cryptography algorithm."),
   /** The cipher to be used during an encrypted session is not supported by the client's Java virtual machine.  The connection is then terminated. */
   UNSUPPORTED_CIPHER_ALGORITHM(DisconnectRC.KEY_EXCHANGE_FAILED, "The negotiated Cipher algorithm is not supported by the JVM."),
   /** The hash algorithm to be used during key generation is not supported by the client's Java virtual machine.  The connection is then terminated. */
   UNSUPPORTED_HASH_ALGORITHM(DisconnectRC.KEY_EXCHANGE_FAILED, "The negotiated hash algorithm is not supported by the JVM."),
   /** The Message Authentication Code (MAC) to be used during an encrypted session is not supported by the client's Java virtual machine.  The connection is then terminated. */
   UNSUPPORTED_MAC_ALGORITHM(DisconnectRC.KEY_EXCHANGE_FAILED, "The negotiated MAC algorithm is not supported by the JVM."),
   /** The server signature of the exchange value (F) is not supported by the client's Java virtual machine.  The connection is then terminated. */
   UNSUPPORTED_SIG_ALGORITHM(DisconnectRC.KEY_EXCHANGE_FAILED, "The negotiated Signature algorithm is not supported by the JVM.");
   
   private        DisconnectRC    rc;
   private        String          message;
   
   ConnectionError( DisconnectRC rc, String message )
   {
      this.rc = rc;
      this.message = message;
   }

   public String getMessage()        { return message; }
   public DisconnectRC getReturnCode() { return rc; }
}
