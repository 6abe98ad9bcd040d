/*
 * Outgoing client message for Diffie-Hellman group exchange, carrying the public value e. writeTo
 * emits the message id through OutputPkt and then e.
 */
package trans;

import arch.MPInt;
import arch.MsgID;

import java.io.IOException;
import java.io.OutputStream;

/**
 * For Diffie-Hellman key exchange method. 
 */
public class KexDHGroupExchangeInit extends OutputPkt
{
    private MPInt e;
    
    public KexDHGroupExchangeInit( MPInt e )
    {
        super( MsgID.KEX_DH_GEX_INIT );
        // Stores the caller's MPInt reference.
        this.e = e;
    }

   /*
    * Dump methods
    */             

    /**
     * For debugging purposes.
     * 
     */
    @Override
    protected String toStringData(String indent)
    {
        StringBuilder builder =  new StringBuilder(super.toStringData(indent));  
        builder.append(indent);
        // toMultiLine needs an indent without newlines; two spaces nest e under its label.
        String newIndent = indent.replace("\n", "") + "  ";
        builder.append("e:\n");
        builder.append( e.toMultiLine( newIndent ) );

        return builder.toString();
    }            
    
    @Override
    protected void writeTo( OutputStream out )
    throws IOException
    {
        // The base fields come first, then e.
        super.writeTo( out );
        e.writeTo( out );
    }     
}
