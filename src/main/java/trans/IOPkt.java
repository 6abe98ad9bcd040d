/*
 * Base for messages that are both parsed and sent. The byte-array constructor reads the message id
 * from the bytes and then hands the same stream to the subclass readFrom; the MsgID constructor
 * starts an outgoing packet. readFrom runs during construction, before subclass field
 * initializers, so subclasses must not initialize fields that readFrom assigns. toByteArray
 * serializes through writeTo.
 */
package trans;

import arch.MsgID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class IOPkt extends OutputPkt
{
    protected IOPkt( byte[] in ) throws IOException
    {
        this( new ByteArrayInputStream( in ) );        
    }

    private IOPkt( InputStream in ) throws IOException
    {
        this( MsgID.readFrom( in ) );

        readFrom( in );
    }

    protected IOPkt( MsgID id )
    {
        super( id );
    }

    protected abstract void readFrom( InputStream in ) throws IOException;

    @Override
    public byte[] toByteArray()
    {
        // 32768 is only the initial capacity; the stream grows if writeTo emits more.
        ByteArrayOutputStream out = new ByteArrayOutputStream( 32768 );

        try
        {
            writeTo( out );
        }
        catch ( IOException e )
        {
            // won't happen
        }

        return out.toByteArray();
    }

    @Override
    protected void writeTo( OutputStream out ) throws IOException
    {
        // Subclasses call this first so the base fields come out before their own.
        super.writeTo( out );
    }
}
