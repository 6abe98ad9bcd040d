/*
 * Outgoing request for a Diffie-Hellman group, carrying minimum, preferred and maximum sizes.
 * writeTo emits the base fields through OutputPkt and then the three values in that order.
 */
package trans;

import arch.MsgID;
import arch.Uint32;

import java.io.IOException;
import java.io.OutputStream;

public class KexDHGroupExchangeRequest extends OutputPkt
{
    private Uint32 minimum;
    private Uint32 preferred;
    private Uint32 maximum;

    /**
     * Arguments are stored as given; their order here sets the order on the wire.
     */
    public KexDHGroupExchangeRequest(Uint32 minimum, Uint32 preferred, Uint32 maximum)
    {
        super( MsgID.KEX_DH_GEX_REQUEST );
        
        this.minimum = minimum;
        this.preferred = preferred;
        this.maximum = maximum;
    }

   /*
    * Dump methods
    */             

    @Override
    protected String toStringData(String indent)
    {
        StringBuilder builder =  new StringBuilder( super.toStringData( indent ) );        
        builder.append(indent);
        builder.append("min: " + minimum.toString() + indent);
        // "n" labels the preferred value in the dump.
        builder.append("n:   " + preferred.toString() + indent);
        builder.append("max: " + maximum.toString());
        
        return builder.toString();
    }             

    @Override
    protected void writeTo(OutputStream out)
    throws IOException
    {        
        // The order must stay min, preferred, max.
        super.writeTo( out );

        minimum.writeTo(out);
        preferred.writeTo(out);
        maximum.writeTo(out);
    }        
}
