/*
 * Parses the server's group message for Diffie-Hellman group exchange: the prime p followed by the
 * generator g. InputPkt reads the id byte and then calls readFrom. The constructor then sets the
 * message id to KEX_DH_GEX_GROUP whatever byte was read.
 */
package trans;

import arch.MPInt;
import arch.MsgID;

import java.io.IOException;
import java.io.InputStream;

public class KexDHGroupExchangeGroup extends InputPkt
{
    /*
     * The server responds with:

      byte    SSH_MSG_KEX_DH_GEX_GROUP

      mpint   p, safe prime

      mpint   g, generator for subgroup in GF(p)
     * 
     */
    
    MPInt p;
    /**
     * Package-visible, assigned only in readFrom; the getters return these same objects.
     */
    MPInt g;

    public KexDHGroupExchangeGroup(byte[] in) throws IOException
    {
        super(in);    
        // Replaces the id parsed from the bytes, so the packet always reports KEX_DH_GEX_GROUP.
        this.setMessageID( MsgID.KEX_DH_GEX_GROUP );
    }

    public MPInt getG()
    {
        return g;
    }

    public MPInt getP()
    {
        return p;
    }

    @Override
    public void readFrom(InputStream in)
    throws IOException
    {
        // p must be read before g, matching the order on the wire.
        p = new MPInt(in);        
        g = new MPInt(in);        
    }

    @Override
    public String toStringData(String indent)
    {
        StringBuilder builder = new StringBuilder( super.toStringData( indent ) );
        
        builder.append(indent);
        builder.append("p:\n");
        // Strips newlines from the indent and adds two spaces, because toMultiLine takes a plain
        // prefix for every line of p.
        String newIndent =  indent.replace("\n", "") + "  " ;
        builder.append(p.toMultiLine(newIndent));
        builder.append(indent);
        builder.append("g: " + g.toString());
        
        return builder.toString();
    }             
}
