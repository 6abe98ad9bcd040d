/*
 * Builds one binary packet in place inside a single byte array. The header is a 4-byte sequence
 * number at 0, a 4-byte packet length at 4 and a 1-byte padding length at 8, and the payload
 * starts at 9. Payload bytes come in through the stream writes, the Uint32/Uint64 writes,
 * allocate, setMsgID or consume, and all of these advance one shared offset. flush must then run
 * once the payload is complete: it pads the packet and stamps both length fields. reset rewinds
 * the same buffer for the next packet.
 */
package trans;

import arch.Bytes;
import arch.MsgID;
import arch.Uint32;
import arch.Uint64;

import java.io.OutputStream;
import java.util.Random;

import util.SubArray;
import util.WrappableByteArray;

public class BinaryPacket
extends OutputStream
implements WrappableByteArray
{
    /**
     * Source of the filler bytes that flush copies into the padding.
     */
    private static final Random random = new Random();

    private static final int sequenceNumberOffset = 0;
    
    private static final int packetLengthOffset = 4;  	
    
    private static final int paddingLengthOffset = 8;
    private static final int paddingLengthSize   = 1;   
        
    private static final int payloadOffset  = 9;
            
    private static final int minimumPad = 4;
    
    /**
     * Header size in front of the payload, equal to payloadOffset.
     */
    private static final int packetOverhead = 9;
        
    private final byte[] buffer;

    /**
     * Next write position, shared by every write method; after flush it marks the end of the
     * padded packet.
     */
    private int offset      = payloadOffset;
    private int packetLength = 0;    
    /**
     * Padding appended by the last flush, or zero after reset; flush subtracts it so that a
     * repeated flush does not count old padding as payload.
     */
    private int paddingLength = 0;
    /**
     * Kept only for the dump; the header bytes are written by setSequenceNumber.
     */
    private long sequenceNumber = 0;
    private int payloadLength = 0;
    private final int blockSize;
    
    /**
     * Fixed capacity of 35000 bytes for the whole packet; writes that run past it throw an index
     * exception.
     */
    public BinaryPacket( int blocksize )
    {
        this.blockSize = blocksize;
        buffer = new byte[ 35000 ];
    }

    public BinaryPacket( int blocksize, int payload_len)
    {
        this.blockSize = blocksize;
        
        // Room for the header, the payload and the most padding a flush appends, blockSize + 4.
        buffer = new byte[ payload_len + packetOverhead + blocksize + minimumPad ];        
    }  
    
    /**
     * Does nothing, so the buffer stays usable after the stream is closed.
     */
    @Override
    public void close()
    {
        
    }

    @Override
    public void flush()
    {
        // Everything written since the last reset, less the padding of an earlier flush, counts as
        // payload, so flush must come after the last write; a second flush keeps the lengths.
        payloadLength = offset - payloadOffset - paddingLength;

        final int offsetToPadStart = payloadOffset + payloadLength;
        
        // Pads so that offset minus the 4-byte sequence field is a multiple of blockSize. For
        // example, blockSize 16 and payload 20 give 29 % 16 = 13, so padding is 16 - 13 + 4 = 7.
        // The final offset is then 36, and 36 - 4 = 32. Padding ranges from 5 to blockSize + 4.
        paddingLength = blockSize - offsetToPadStart % blockSize + minimumPad;
        
        final byte[] padBytes = new byte[ paddingLength ];
        
        random.nextBytes( padBytes );
        
        // Counts the padding-length byte, the payload and the padding, but not the length field
        // itself; 28 in the example above.
        packetLength = payloadLength + paddingLength + paddingLengthSize;
                
        Uint32.toByteArray(packetLength, buffer, packetLengthOffset );
        
        // Stored as a single byte, so only the low 8 bits of paddingLength are kept.
        buffer[paddingLengthOffset] = (byte) paddingLength;        

        System.arraycopy(padBytes, 0, buffer, payloadOffset + payloadLength, paddingLength);
        
        // Moves offset to the end of the padding, so length() now covers the full packet.
        offset = payloadOffset + payloadLength + paddingLength;
    }

    @Override
    public void write( byte[] inbound )
    {
        System.arraycopy(inbound, 0, buffer, offset, inbound.length);
        
        offset = offset + inbound.length;        
    }

    @Override
    public void write( byte[] inbound, int startIndex, int length )
    {
        System.arraycopy(inbound, startIndex, buffer, offset, length);
        
        offset = offset + length;
    }

    /**
     * Per the OutputStream contract, only the low 8 bits of the int are stored.
     */
    @Override
    public void write( int byteAsInt )
    {        
        buffer[offset++] = (byte) byteAsInt;
    }

    public void write(Uint32 integer)
    {
        integer.toByteArray( buffer, offset );

        offset = offset + Uint32.size;
    }
    
    public void write( Uint64 longNumber )
    {
        longNumber.toByteArray( buffer, offset );
        
        offset = offset + Uint64.size;
    }
        

    
    /**
     * Writes into the first header field, apart from the payload, so it can be called at any point
     * before sending.
     */
    public void setSequenceNumber(long packetNumber)
    {
        sequenceNumber = packetNumber;
        
        Uint32.toByteArray(sequenceNumber, buffer, sequenceNumberOffset);
    }
    
    public void reset()
    {
        // Only rewinds the write position and drops the padding count; the sequence number and
        // header bytes stay in the buffer.
        offset = payloadOffset;
        paddingLength = 0;
    }

    /**
     * Reserves the next bytes for the caller to fill later through the returned view, which also
     * receives the remaining capacity. offset moves past the reservation at once, so later writes
     * land after it.
     */
    public SubArray allocate(int bytes)
    {
        SubArray subArray = new SubArray( this, buffer, offset, bytes, buffer.length - offset);

        offset = offset + bytes;

        return subArray;    	
    }        
    
    /**
     * Casting the byte to int sign-extends it, so ids of 128 or more come back negative.
     */
    public int getMsgIDByte()
    {
        return buffer[payloadOffset];    
    }

    public MsgID getMsgID()
    {
        return MsgID.valueOf( buffer[payloadOffset] );
    }

    /**
     * Always overwrites the first payload byte. offset moves only when nothing has been written
     * yet, so a late call replaces the first byte rather than appending.
     */
    public void setMsgID( MsgID msgID )
    {
        buffer[payloadOffset] = msgID.toByte();

        if ( offset == payloadOffset )
            ++offset;
    }




    /**
     * Before flush this is the header plus the payload so far; after flush it is the whole padded
     * packet.
     */
    public int length()
    {
        return offset;
    }

    /**
     * Returns the backing array itself, which is usually longer than length().
     */
    public byte[] bytes()
    {
        return buffer;
    }

    /*
     * Dump methods
     */

    public String toString( String indent )
    {
        // Calls flush to get current lengths, which rewrites the padding and moves the offset, so
        // dumping a packet that is still being built pads it; a flushed packet keeps its lengths.
        flush();
        
        StringBuilder treeBase = new StringBuilder(indent);
        
        // Child lines use the caller's indent plus one tab; with the default "\n" indent, each
        // field starts on its own line.
        StringBuilder leadIndent = new StringBuilder(indent.length() + 1);
        
        leadIndent.append(treeBase);
        leadIndent.append('\t');
        
        treeBase.append("BinaryPacket:");
        treeBase.append(leadIndent).append("Packet Length: ").append(packetLength);
        treeBase.append(leadIndent).append("Padding Length: ").append(paddingLength);
        // Appends the message id's own dump, followed by its plain name on the next line.
        treeBase.append(this.getMsgID().toString(leadIndent));
        treeBase.append(leadIndent).append("Message ID: ").append(this.getMsgID());
        treeBase.append(leadIndent).append("Message Number: ").append(sequenceNumber);
        // Shows the payload as characters and then as hex, both limited to the payloadLength set
        // by the flush above.
        treeBase.append(leadIndent).append("Payload: ").append(Bytes.toCharString(buffer, payloadOffset, payloadLength, payloadLength));
        treeBase.append(leadIndent).append("Payload: ").append(Bytes.toHexString(buffer, payloadOffset, payloadLength, payloadLength));
                
        return treeBase.toString();
    }

    /**
     * Appends the MAC in hex after the packet dump when one is given; a null MAC gives the plain
     * dump.
     */
    public String toString( String indent, byte[] macBytes )
    {
        if ( macBytes != null )
        {
            StringBuilder builder = new StringBuilder( this.toString( indent ) );                

            builder.append( indent ).append('\t');
            builder.append("MAC: ").append(Bytes.toHexString( macBytes ));

            return builder.toString();
        }
        else
            return this.toString( indent );
    }

    @Override
    public String toString()
    {
        return toString( "\n", null );
    }

	/**
	 * Advances the write position by the given count, for bytes placed directly into the array
	 * returned by bytes(). The parameter shadows the field, hence this.offset.
	 */
	public void consume(int offset) {
		this.offset = this.offset + offset;
		
	}

}
