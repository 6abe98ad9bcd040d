/*
 * Group-exchange reply, parsed exactly as KexDHReplyPkt with no fields of its own.
 */
package trans;

import java.io.IOException;

public class KexDHGroupExchangeReply 
extends KexDHReplyPkt
{
    public KexDHGroupExchangeReply(byte[] in) throws IOException
    {
        super( in );
    }    
}
