/*
 * Outgoing Diffie-Hellman init message carrying the client's public value e, written after the
 * message id. toStringData dumps e across several lines.
 */
package trans;

import arch.MPInt;
import arch.MsgID;

import java.io.IOException;
import java.io.OutputStream;

/**
 * For Diffie-Hellman key exchange method. 
 * 
 */
public class KexDHInitPkt extends OutputPkt
{
    private MPInt e;
    
    public KexDHInitPkt( MPInt e )
    {
        super( MsgID.KEXDH_INIT );
        this.e = e;
    }

    /*
     * Dump methods
     */             
    
    @Override
    protected String toStringData(String indent)
    {
        // Plain prefix for each line of e, with newlines removed and two spaces added.
        String newIndent =  indent.replace("\n", "") + "  ";
        String eString = e.toMultiLine(newIndent);
        
        return super.toStringData( indent ) + indent +  "e: \n" + eString;
    }
        
    /**
     * Writes packet to OutputStream.
     * 
     * @param out OutputStream
     * @throws IOException
     */
    
    @Override
    protected void writeTo(OutputStream out) 
    throws IOException    
    {
        // The message id goes first, then e.
        super.writeTo(out);
        e.writeTo(out);
    }         
}
