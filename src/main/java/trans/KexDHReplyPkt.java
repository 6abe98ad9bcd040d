/*
 * Parses the server's Diffie-Hellman reply through InputPkt: the RSA host key K_S, the server
 * value f and the signature s, in that order. The getters return the parsed objects, which are
 * null until readFrom runs. The group-exchange reply subclass reuses this parsing unchanged.
 */
package trans;

import arch.MPInt;

import java.io.IOException;
import java.io.InputStream;

public class KexDHReplyPkt 
extends InputPkt
{
    private SSH_RSA_KeySpecParameters K_S;
    private MPInt 		f;
    private SSH_RSA_SignatureString s;


    public KexDHReplyPkt(byte[] in) throws IOException
    {
        super(in);
    }

    public MPInt getF()
    {
        return f;
    }

    public SSH_RSA_KeySpecParameters getK_S()
    {
        return K_S;
    }

    public SSH_RSA_SignatureString getS()
    {
        return s;
    }

    @Override
    public void readFrom(InputStream in)
    throws IOException
    {
        // The order matters because each reader consumes its bytes from the shared stream.
        K_S = new SSH_RSA_KeySpecParameters(in);
        f = new MPInt(in);
        s = new SSH_RSA_SignatureString(in);
    }


    @Override
    protected String toStringData(String indent)
    {
        StringBuilder builder = new StringBuilder();
        // newIndent keeps the leading newline for the nested dumps, and justifiedIndent drops it
        // because toMultiLine wants a plain prefix.
        String newIndent =  indent + "  " ;
        String justifiedIndent = newIndent.replace("\n", "");
        String fString = f.toMultiLine(justifiedIndent);


        builder.append(super.toStringData(indent));
        builder.append(indent).append("K_S: " + indent);
        builder.append(K_S.toStringData(newIndent) + indent);        
        builder.append("f:\n");
        builder.append(fString + indent);
        // The signature dump starts on a new, deeper-indented line.
        builder.append("s of H: " + newIndent);
        builder.append(s.toStringData(newIndent));

        return builder.toString();
    }    

}
