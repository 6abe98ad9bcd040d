/*
 * Builds and parses the ignore message, whose single field is a string of random bytes. The
 * no-argument constructor fills it for sending; the byte-array constructor parses it through
 * IOPkt.
 */
package trans;

import arch.BinaryString;
import arch.MsgID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

public class IgnorePkt extends IOPkt
{
    private BinaryString data;
    /**
     * One SecureRandom shared by all instances, used for both the bit count and the bytes.
     */
    private static SecureRandom srand = new SecureRandom();

    public IgnorePkt()
    {
        super( MsgID.IGNORE );

        // Picks 0 to 255 random bits, then takes BigInteger's minimal two's-complement bytes. The
        // length therefore varies: zero bits still give one byte, and 200 bits give up to 26 bytes
        // once a sign byte is counted.
        data = new BinaryString( (new BigInteger( srand.nextInt(256), srand)).toByteArray() );
    }

    public IgnorePkt( byte[] in ) throws IOException
    {
        super( in );
    }

    @Override
    protected void readFrom( InputStream in ) throws IOException
    {
        data = new BinaryString( in );
    }

    
    
    /**
     * Only the data field follows the base dump.
     */
    @Override
    protected String toStringData( String indent )
    {
        return super.toStringData( indent ) + indent +  "Data: " + data;
    }

    @Override
    protected void writeTo( OutputStream out ) throws IOException
    {
        super.writeTo( out );
        data.writeTo( out );
    }
}
