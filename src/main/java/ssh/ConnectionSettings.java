/*
 * Holds the state of an SSH Diffie-Hellman key exchange in public fields that other code fills in
 * as the exchange proceeds. The get methods turn each field into its byte encoding via
 * toByteArray, are named after the values that feed the exchange hash, and return null for any
 * field not yet set. The set methods fill the group-exchange parameters and return this, so calls
 * can be chained. Two log methods write the chosen algorithms, and the host key fingerprint and
 * signature, to the trace.
 */
package ssh;

import arch.BinaryString;
import arch.Bytes;
import arch.MPInt;
import arch.UTF8String;
import arch.Uint32;

import java.math.BigInteger;

import trans.KeySpecParameters;
import trans.SignatureString;

import util.Trace;

public class ConnectionSettings
{
   /**
    * Identification strings and init messages of both sides; getV_C, getV_S, getI_C and getI_S
    * encode them.
    */
   public        UTF8String         clientID             = null;
   public        BinaryString       clientInitMessage    = null;
   /**
    * The client and server exchange values, encoded by getE and getF.
    */
   public        MPInt              clientExchange       = null;
   public        MPInt              groupGenerator       = null;
   public        MPInt              groupPrime           = null;
   public        KeySpecParameters  serverHostKey        = null;
   public        UTF8String         serverID             = null;
   public        BinaryString       serverInitMessage    = null;
   public        MPInt              serverExchange       = null;
   /**
    * getH returns this array directly, with no copy or null check, so callers share it.
    */
   public        byte[]             sessionID            = null;
   public        MPInt              sharedSecret         = null;
   public        SignatureString    signature            = null;
   
   /**
    * Bit-size limits for the group request; setBitPreferences sets all three together, and getMin,
    * getN and getMax encode them.
    */
   public        Uint32           minimumBits          = null;
   public        Uint32           preferredBits        = null;
   public        Uint32           maximumBits          = null;
   
   /**
    * Algorithm names chosen during negotiation; within this class they are only read by
    * logAlgorithms.
    */
   public        String             keyExchangeAlgorithm           = null; 
   public        String             hostKeyAlgorithm               = null;
   public        String             clientEncryptionAlgorithm      = null;
   public        String             serverEncryptionAlgorithm      = null;
   public        String             clientMACAlgorithm             = null;
   public        String             serverMACAlgorithm             = null;
   public        String             clientCompressionAlgorithm     = null;
   public        String             serverCompressionAlgorithm     = null;
   
   /**
    * Set by setHashName; this class does not read it.
    */
   public        String             hashName = null;
   
   public byte[] getE()
   {
      // Each getter of this kind returns null until its field is set, so a caller can tell an
      // unset value from an encoded one.
      if (clientExchange == null) return null;
      return clientExchange.toByteArray();
   }
   
   public byte[] getF()
   {
      if (serverExchange == null) return null;
      return serverExchange.toByteArray();
   }

   public byte[] getG()
   {
      if (groupGenerator == null) return null;
      return groupGenerator.toByteArray();
   }

   public byte[] getH()
   {
      return sessionID;
   }

   public byte[] getI_C()
   {
      if ( clientInitMessage == null) return null;
      return clientInitMessage.toByteArray();
   }
   
   public byte[] getI_S()
   {
      if (serverInitMessage == null) return null;
      return serverInitMessage.toByteArray();
   }
   
   public byte[] getK()
   {
      if (sharedSecret == null) return null;
      return sharedSecret.toByteArray();
   }
   
   public byte[] getK_S()
   {
      if (serverHostKey == null) return null;
      return serverHostKey.toByteArray();
   }   

   public byte[] getMax()
   {
      if (maximumBits == null) return null;
      return maximumBits.toByteArray();
   }
   
   public byte[] getMin()
   {
      if (minimumBits == null) return null;
      return minimumBits.toByteArray();
   }

   public byte[] getN()
   {
      if (preferredBits == null) return null;
      return preferredBits.toByteArray();
   }

   public byte[] getP()
   {
      if (groupPrime == null) return null;
      return groupPrime.toByteArray();
   }
   
   public byte[] getV_C()
   {
      if ( clientID == null) return null;
      return clientID.toByteArray();
   }
   
   public byte[] getV_S()
   {
      if ( serverID == null) return null;      
      return serverID.toByteArray();
   }

   public void logAlgorithms()
   {
      Trace.logInfo("Selected Algorithms:");
      Trace.logInfo("  KEX Algorithm:               "+keyExchangeAlgorithm);
      Trace.logInfo("  Host Key Algorithm:          "+hostKeyAlgorithm);
      Trace.logInfo("  Encryption Client to Server: "+clientEncryptionAlgorithm);
      Trace.logInfo("  Encryption Server to Client: "+serverEncryptionAlgorithm);
      Trace.logInfo("  MAC Client to Server:        "+clientMACAlgorithm);
      Trace.logInfo("  MAC Server to Client:        "+serverMACAlgorithm);
      Trace.logInfo("  Client Compression:          "+clientCompressionAlgorithm);
      Trace.logInfo("  Server Compression:          "+serverCompressionAlgorithm);
      Trace.newSection();
   }

   public void logDiffieHellmanResults()
   {
      Trace.logInfo("Diffie-Hellman Exchange:");
      // The fingerprint is the MD5 digest of the encoded host key, formatted by
      // Bytes.toFingerprint.
      Trace.logInfo("  Host Fingerprint: " + Bytes.toFingerprint( Bytes.md5( getK_S() )));
      
      Trace.logInfo("  Host Signature:   ");
      // signature must already be set; if it is null, this line throws NullPointerException.
      Trace.logInfo("    Format:         " + signature.getFormat().toString());
      Trace.logInfo("    Blob:           ");
      Trace.logInfoMulti( Bytes.toHexString(signature.getSignature(), "      ") );
   }

   /**
    * Wraps each int in a Uint32, e.g. setBitPreferences(1024, 2048, 8192) makes getN encode 2048.
    */
   public ConnectionSettings setBitPreferences( int min, int pref, int max )
   {
      this.minimumBits   = new Uint32( min  );
      this.preferredBits = new Uint32( pref );
      this.maximumBits   = new Uint32( max  );
      return this;
   }
   
   /**
    * Wraps the BigIntegers in new MPInt objects, whereas the MPInt overload stores the given
    * objects as they are.
    */
   public ConnectionSettings setGroup(BigInteger p, BigInteger g )
   {
      groupPrime     = new MPInt( p );
      groupGenerator = new MPInt( g );
      return this;
   }
   
   public ConnectionSettings setGroup(MPInt p, MPInt g )
   {
      groupPrime     = p;
      groupGenerator = g;
      return this;
   }   
   
   public ConnectionSettings setHashName( String hashName )
   {
      this.hashName = hashName;
      return this;
   }
}
