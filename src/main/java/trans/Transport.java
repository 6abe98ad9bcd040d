package trans;

import arch.Bytes;
import arch.MsgID;
import arch.Uint32;

import connect.ChannelClosePkt;
import connect.ChannelDataPkt;
import connect.ChannelEOFPkt;
import connect.ChannelExtendedDataPkt;
import connect.ChannelFailurePkt;
import connect.ChannelOpenConfirmationPkt;
import connect.ChannelOpenFailurePkt;
import connect.ChannelRequestPkt;
import connect.ChannelSuccessPkt;
import connect.ChannelWindowAdjustPkt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.Mac;

import userauth.UserAuthBannerPkt;
import userauth.UserAuthFailurePkt;
import userauth.UserAuthPasswdChangeReqPkt;
import userauth.UserAuthPkOkPkt;
import userauth.UserAuthSuccessPkt;

import util.Trace;

/**
 Transport handles the SSH Transport Layer Protocol
 */
public class Transport {
    
    private static final byte DISCONNECT = MsgID.DISCONNECT.toByte();  
    private static final Random random_ = new Random();
    private boolean     tracing_ = false;  
       
    private volatile boolean connected_ = true;         //true while channel to the client is up and valid
    private Cipher     decipher_ = null;                //used for de-crypting
    private int        blockSize_ = 8;          //algorithm specific block size
    private Mac        clientmac_ = null,       //algorithm specific object to use with outgoing message
                       servermac_ = null;       //algorithm specific object to use with incoming message
    private int        servermacSize_ = 0;      //algorithm specific size of mac    

    private InputStream  in_ = null;            //disk/tcpip input stream to client
    private OutputStream out_ = null;           //disk/tcpip output stream to client
    private CipherOutputStream cout_ = null;    //CipherOutputStream wrapped around baosOutput_
    private Uint32 outputSeqNum_ = new Uint32(0),
                   inputSeqNum_ = new Uint32(0);

    /**
     * Create a Transport
     * @param in input stream
     * @param out output stream
     * @param tracing true if tracing is on, false otherwise
     */
    public Transport(InputStream in, OutputStream out, boolean tracing) {     
        in_  = in;
        out_ = out;
        tracing_ = tracing;
    }
    
    /**
     Create a transport, tracing defaults to false
     @param in input stream
     @param out output stream
     */
    public Transport(InputStream in, OutputStream out) {        
        this(in, out, false);
    }
    
    //used for intermediate storage of data when encrypting or decyrpting
    private ByteArrayOutputStream baosClear_ = new ByteArrayOutputStream(),          
                                  baosCrypt_ = new ByteArrayOutputStream(),          
                                  baosOutput_ = new ByteArrayOutputStream();
        
    public int getBlockSize() { return blockSize_; }
      
    /**
     * Handle a global request 
     * @param GR the global request to handle
     */
    private void handleGlobalRequest(GlobalRequestPacket GR) throws IOException {
        write(new RequestFailurePacket());  //We do not support Global Requests
    }

    /**
     * Call to see if channel to client is still valid.
     * @return true if still valid, false if closed
     */
    public boolean isConnected() { return connected_; }

    /**
     * Called to see if Transport is logging traces
     * @return true if logging traffic, false if not
     */
    public boolean isTracing() { return tracing_; }

    public PayloadPkt read() throws IOException
    {
        return read(false);
    }
        
    
    /**
     * Call to read a valid packet from the client.  This call skips over
     * packets of type Ignore, Debug and remote GlobalRequest.
     * @return the packet to read
     * @throws java.io.IOException 
     */
    public PayloadPkt read(boolean support_msg_kex_dh_gex_group) throws IOException {
        
        MsgID id, 
              bad_msgs[] = {MsgID.IGNORE, MsgID.DEBUG, MsgID.GLOBAL_REQUEST};
        PayloadPkt packet;
        
        // IGNORE, DEBUG and GLOBAL_REQUEST packets are never returned; a global request gets a
        // failure reply before it is skipped.
        do {
            packet = readPacket(support_msg_kex_dh_gex_group);
            id = packet.getMsgID();
            
            /* handle global request and return the request                           
             * we don't support global requests and return a request failure packet        
            */                        
            if (id == MsgID.GLOBAL_REQUEST) handleGlobalRequest((GlobalRequestPacket)packet);                  
            
        } while ((id == bad_msgs[0]) || (id == bad_msgs[1]) || (id == bad_msgs[2]) );
        return packet;
    }
    
    /**
     * Set the cipher's from the key exchange stage
     * @param cipher to encrypt with
     * @param decipher to decrypt with
     * @param clientmac to use for outgoing
     * @param servermac to use for incoming
     */
    public synchronized void setCipherParms(Cipher cipher, Cipher decipher, Mac clientmac, Mac servermac) {

        decipher_ = decipher;
        clientmac_ = clientmac;
        servermac_ = servermac;
        servermacSize_ = servermac_.getMacLength();
        blockSize_ = cipher.getBlockSize();
        // Never below 8, because the padding arithmetic in write needs a block size of at least 8.
        blockSize_ =  (blockSize_ > 8) ? blockSize_ : 8; //block size is at least 8
        // A non-null cout_ is what switches write to encrypting and MACing, so clientmac_ must be
        // set together with it.
        cout_ = new CipherOutputStream(baosOutput_, cipher);
    }
    
    /**
     * Set tracing on/off.  No trace if tracing_ is set false
     * @param tracing turned on (true), off(false)
     * @return was tracing on?
     */
    public boolean setTracing(boolean tracing) {
        boolean temp = tracing_;
        tracing_ = tracing;
        return temp;
    }
    
    /**
     * Reusable work buffers. They grow when a packet needs more room and never shrink.
     */
    private byte[] workarrayIn_ = new byte[1024], workarrayOut_ = new byte[1024];
    /**
     * Write Packet to Client
     * @param packet the packet to write to the client
     * @return the packet that was written, this gives the caller a 
     *         second chance to log/trace the writes
     */    
    public synchronized OutputPkt write(OutputPkt packet) throws IOException {        
                
        if (!connected_)  throw new IOException("Transport Connection closed");
                
        //Get the clear text and get its length
        int     packetLength, paddingLength; 
        byte[] clearText = packet.toByteArray(), MAC = null;
        paddingLength = 5 + clearText.length;
        // Pad so that length field, padding byte, payload and padding fill whole blocks, with at
        // least 8 padding bytes. With block size 8 and a 20-byte payload, 25 % 8 = 1 gives 7,
        // raised to 15, so packetLength = 36 and 40 bytes go out.
        paddingLength = blockSize_ - (paddingLength % blockSize_);
        if (paddingLength < 8) paddingLength += blockSize_;

        packetLength = 1 + paddingLength + clearText.length;
        
        // The first byte of the clear text is the message id; sending a DISCONNECT marks the
        // transport closed, so the streams are shut after this write and every later read or write
        // throws.
        connected_ = (clearText[0] != DISCONNECT);
                
        //fill with random bytes so the padding is random
        if (workarrayOut_.length < packetLength + 4) workarrayOut_ = new byte[packetLength + 4];
        // The whole buffer is filled with random bytes first; header and payload then overwrite
        // the front, leaving the padding random.
        random_.nextBytes(workarrayOut_);
        Uint32.toByteArray(packetLength, workarrayOut_, 0);
        workarrayOut_[4] = (byte)paddingLength;
        System.arraycopy(clearText, 0, workarrayOut_, 5, clearText.length);
             
        //create the output packet
        baosOutput_.reset();
        // The sequence number advances on every packet, encrypted or not, so it stays in step with
        // the peer's count.
        Uint32 clientMsgNum = outputSeqNum_.postIncrement();
        if (cout_ != null) {
            // The MAC covers the sequence number, then the unencrypted packet including its length
            // field.
            clientmac_.update(clientMsgNum.toByteArray());
            clientmac_.update(workarrayOut_, 0, packetLength + 4);
            MAC = clientmac_.doFinal();
            // cout_ writes its ciphertext into baosOutput_, so the MAC appended next follows the
            // ciphertext on the wire.
            cout_.write(workarrayOut_, 0, packetLength+4);
            cout_.flush();
            baosOutput_.write(MAC);   
            out_.write(baosOutput_.toByteArray());
        }
        else out_.write(workarrayOut_, 0, packetLength+4);
        out_.flush();

        //trace if we can
        if (tracing_)  
            trace("Write Packet", packetLength, paddingLength, packet.getMsgID(), clientMsgNum, clearText, MAC, packet);

        // Only reached after a DISCONNECT was sent; cout_ is cleared so no further encrypted
        // writes happen.
        if (!connected_) {
            out_.close();
            if(cout_ != null) cout_.close();
            in_.close();
            cout_ = null;
        }
        return packet;
    }

    /**
     * Read exactly len bytes from the input stream into buf at off
     * @throws EOFException if the stream ends first
     */
    private void readFully(byte[] buf, int off, int len) throws IOException {
        for (int count = 0; count < len; ) {
            int readCount = in_.read(buf, off + count, len - count);
            if (readCount == -1) throw new EOFException("Unexpected EOF on Read.");
            count += readCount;
        }
    }

    /**
     * Read a packet from the client
     * @param support_msg_kex_dh_gex_group selects the alternative packet types for shared message ids
     * @return the packet that was read
     */
    private PayloadPkt readPacket(boolean support_msg_kex_dh_gex_group) throws IOException {
        
        if (!connected_)  throw new IOException("Transport Connection closed");
                
        //get the sequence (message) number
        int  packetLength, paddingLength;       
        // Taken even without a MAC so the input count matches the peer's sequence numbers.
        Uint32 serverMsgNum = inputSeqNum_.postIncrement();
        // The sequence number must enter the MAC before any packet bytes.
        if (servermac_ != null) servermac_.update(serverMsgNum.toByteArray());

        InputStream is = in_; //is will be the means of decoding the packet
        
        //we will decyrpt if we have an algorithm, otherwise read the plain packet
        baosCrypt_.reset();
        baosClear_.reset();
        if (decipher_ != null)  {
            byte[] blockOfBytes = new byte[blockSize_];
            readFully(blockOfBytes, 0, blockSize_);
            baosCrypt_.write(blockOfBytes);
            // Only the first block is decrypted up front, to learn the length. Here packetLength
            // adds 4 and counts the length field too.
            blockOfBytes = decipher_.update(blockOfBytes, 0, blockSize_);
            packetLength = (int)Uint32.longValue(blockOfBytes) + 4;
            // A length field of 2^31 or more turns negative after the int cast, so the < 0 test
            // rejects it as well.
            if (packetLength < 0 || packetLength > 35000) throw new IOException("Buffer Length out of range: " + packetLength);
            baosClear_.write(blockOfBytes, 0, blockSize_);
            // The rest of the packet is read and decrypted after the first block, and the
            // ciphertext is kept in baosCrypt_.
            if (packetLength > blockSize_) {
                blockOfBytes = new byte[packetLength - blockSize_]; 
                readFully(blockOfBytes, 0, blockOfBytes.length);
                baosCrypt_.write(blockOfBytes);
                blockOfBytes = decipher_.update(blockOfBytes, 0, blockOfBytes.length);
                baosClear_.write(blockOfBytes, 0, blockOfBytes.length);
            }
            blockOfBytes = baosClear_.toByteArray();
            if (servermac_ != null) servermac_.update(blockOfBytes);
            is = new ByteArrayInputStream(blockOfBytes, 0, blockOfBytes.length);            
        }
        else {
            //not encrypted, this read direct from the input stream
            readFully(workarrayIn_, 0, 4);
            // In this branch packetLength does not include the 4 length bytes, unlike the
            // encrypted branch.
            packetLength = (int)Uint32.longValue(workarrayIn_);
            if (packetLength < 0 || packetLength > 35000) throw new IOException("Buffer Length out of range: " + packetLength);
            
            //lengthen the buffer if neccessary
            if (packetLength + 4 > workarrayIn_.length) {
                byte[] temp = new byte[packetLength + 4];
                // The 4 length bytes already read are kept when the buffer grows.
                System.arraycopy(workarrayIn_, 0, temp, 0, 4);
                workarrayIn_ = temp;
            }
            readFully(workarrayIn_, 4, packetLength);
            if (servermac_ != null) servermac_.update(workarrayIn_);            
            is = new ByteArrayInputStream(workarrayIn_, 0, packetLength+4);            
        }
                
        // Both branches reread the length from the clear packet, so from here packetLength is the
        // value on the wire.
        packetLength = (int)Uint32.longValue(is);
        paddingLength = is.read();
        //get the payload and the padding
        byte[] payload = new byte[packetLength - paddingLength - 1], padding = new byte[paddingLength];
        is.read(payload, 0, payload.length);
        is.read(padding, 0, padding.length);

        //if there is a mac, get it
        byte[] MAC = null;
        if (servermacSize_ > 0) {
            MAC = new byte[servermacSize_]; 
            // The MAC follows the packet unencrypted, so it is read straight from the input
            // stream.
            readFully(MAC, 0, servermacSize_);
            byte[] hmac = servermac_.doFinal();
            // A mismatch aborts the read with an IOException, and no packet is built.
            if (!MessageDigest.isEqual(MAC, hmac)) {
                throw new IOException("Unexpected MAC");
            }
        }

        //create the packet
        MsgID msgID = MsgID.valueOf(payload[0]);
        PayloadPkt packet = null;
        switch (msgID) {
            case CHANNEL_CLOSE:
                packet = new ChannelClosePkt(payload);
                break;
                
            case CHANNEL_DATA:
                packet = new ChannelDataPkt(payload);
                break;

            case CHANNEL_EOF:
                packet = new ChannelEOFPkt(payload);
                break;

            case CHANNEL_EXTENDED_DATA:
                packet = new ChannelExtendedDataPkt(payload);
                break;

            case CHANNEL_FAILURE:
                packet = new ChannelFailurePkt(payload);
                break;

            case CHANNEL_OPEN_CONFIRMATION:
                packet = new ChannelOpenConfirmationPkt(payload);
                break;

            case CHANNEL_OPEN_FAILURE:
                packet = new ChannelOpenFailurePkt(payload);
                break;

            case CHANNEL_REQUEST:
                packet = ChannelRequestPkt.getInstance(payload);
                break;

            case CHANNEL_SUCCESS:
                packet = new ChannelSuccessPkt(payload);
                break;

            case CHANNEL_WINDOW_ADJUST:
                packet = new ChannelWindowAdjustPkt(payload);
                break;

            case DEBUG:
                packet = new DebugPkt(payload);
                break;

            case IGNORE:
                packet = new IgnorePkt(payload);
                break;

            // This id is shared with the group-exchange group message, and the flag chooses which
            // one to build.
            case KEXDH_REPLY:
                if (support_msg_kex_dh_gex_group){
                    packet = new KexDHGroupExchangeGroup(payload);
                }else {
                    packet = new KexDHReplyPkt(payload);
                }
                break;

            case KEXINIT:
                packet = new KexInitPkt(payload);
                break;

            case KEX_DH_GEX_REPLY:
                packet = new KexDHGroupExchangeReply(payload);
                break;

            case NEWKEYS:
                packet = new NewKeysPkt(payload);
                break;

            case SERVICE_ACCEPT:
                packet = new ServiceAcceptPkt(payload);
                break;

            case USERAUTH_BANNER:
                packet = new UserAuthBannerPkt(payload);
                break;
                
            case USERAUTH_FAILURE:
                packet = new UserAuthFailurePkt(payload);                
                break;

            case USERAUTH_SUCCESS:
                packet = new UserAuthSuccessPkt(payload);
                break;
                
            case GLOBAL_REQUEST:
                packet = new GlobalRequestPacket(payload);
                break;

            // After a received DISCONNECT the transport is closed, and the next read or write
            // throws.
            case DISCONNECT:
                packet = new DisconnectPkt(payload);
                
                connected_ = false;                
                break;

            // This id is also shared. With the flag set, it is read as a public-key OK reply.
            case USERAUTH_CHANGEREQ: 
                 if (support_msg_kex_dh_gex_group){
                    packet = new UserAuthPkOkPkt(payload);
                 }else {
                    packet = new UserAuthPasswdChangeReqPkt(payload);
                 }
                 break;

            default:
                packet = new UnknownPkt(payload);
        }        
        
        //trace if we must
        if (tracing_)
            trace("Read Packet", packetLength, paddingLength, packet.getMsgID(), serverMsgNum, payload, MAC, packet);        
                
        return packet;
    }
        
    private void trace(String title, int packetLength, int paddingLength,
                                     MsgID msgID,
                                     Uint32 msgNum,
                                     byte[] payload, 
                                     byte[] MAC,
                                     PayloadPkt entirePayload) {
        String sep = "\n  ";
        StringBuilder sb = new StringBuilder();
        sb.append("BinaryPacket:   " + sep);
        sb.append("Packet Length:  " + packetLength + sep);
        sb.append("Padding Length: " + paddingLength + sep);
        sb.append("Message:        " + msgID.name() + sep);
        sb.append("Message Number: " + msgNum + sep);
        sb.append("Payload: \n" + Bytes.toHexString(payload, "    "));
        if (MAC != null) {
            sb.append(sep + "MAC: \n" + Bytes.toHexString(MAC, "    "));
        }
        Trace.logInfo(title);
        Trace.newSection();
        Trace.logInfoMulti(entirePayload.toString());
        Trace.newSubSection();
        Trace.logInfoMulti(sb.toString());
        Trace.newSection();
    }
}
