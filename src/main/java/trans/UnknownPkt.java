/*
 * Holds the raw bytes of a packet whose message id the transport's reader does not map to a
 * specific packet type, and shows them as characters and hex in trace output.
 */
package trans;

import arch.Bytes;

import java.io.IOException;
import java.io.InputStream;

/**
 Unknown packet
 */
public class UnknownPkt  extends InputPkt {
    
    private byte[] data;
    
    protected UnknownPkt(byte[] in) throws IOException {
        super(in);
    }
    
    @Override
    protected void readFrom(InputStream in) throws IOException {
        // Copies all bytes the stream reports as still available.
        data = new byte[in.available()];
        in.read(data);
    }

    @Override
    protected String toStringData(String sep) {
        return super.toStringData(sep) + sep + 
               "Data as Char: " + Bytes.toCharString(data, 50) + sep +
               "Data in Hex: " + Bytes.toHexString(data, 50);       
    }        
}
