/*
 * Models the disconnect message. Two constructors build an outgoing packet, one from a
 * DisconnectRC and one from a raw integer code. The byte-array constructor parses an incoming
 * packet through IOPkt, which reads the id and then calls readFrom. readFrom and writeTo handle
 * the reason, description and language in the same order.
 */
package trans;

import arch.BinaryString;
import arch.MsgID;
import arch.UTF8String;
import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_DISCONNECT
 *
 * byte      SSH_MSG_DISCONNECT
 * uint32    reason code
 * string    description in ISO-10646 UTF-8 encoding
 * string    language tag
 */
public class DisconnectPkt extends IOPkt
{
    private Uint32      reasonCode_;
    private UTF8String  description_;
    /**
     * Declared as BinaryString, so readFrom can store the UTF8String it parses here while the
     * outgoing constructors store a plain BinaryString.
     */
    private BinaryString   language_;

    public DisconnectPkt( byte[] in ) throws IOException
    {
        super( in );
    }

    /**
     * Construct a DisconnectPacket from a DisconnectReasonCode
     * 
     * @param code
     * @param description
     */
    public DisconnectPkt( DisconnectRC code, String description )
    {
        super( MsgID.DISCONNECT );

        reasonCode_ = code.toUint32();
        description_ = new UTF8String( description );
        // The outgoing language tag is built from BinaryString(0), the same for both constructors.
        language_ = new BinaryString(0);
    }

    /**
     * Construct a DisconnectPacket from an integer DisconnectReasonCode
     * 
     * @param code
     * @param description
     */
    public DisconnectPkt( int code, String description )
    {
        super( MsgID.DISCONNECT );

        // Takes any integer, so codes outside DisconnectRC can be sent as they are.
        reasonCode_ = new Uint32( code );
        description_ = new UTF8String( description );
        language_ = new BinaryString(0);
    }    

    @Override
    protected void readFrom( InputStream in )
    throws IOException
    {
        // Reads in the order that writeTo writes; an unknown reason code is kept as a number, not
        // mapped to the enum.
        reasonCode_ = new Uint32( in );
        description_ = new UTF8String( in );
        language_ = new UTF8String( in );        
    }

    @Override
    protected String toStringData( String indent )
    {
        return super.toStringData( indent ) + indent +
                "Reason Code: " + reasonCode_ + indent +
                "Description: " + description_ + indent +
                "Language: " + language_;
    }

    @Override
    protected void writeTo( OutputStream out )
    throws IOException
    {
        super.writeTo( out );

        reasonCode_.writeTo( out );
        description_.writeTo( out );
        language_.writeTo( out );
    }
}
