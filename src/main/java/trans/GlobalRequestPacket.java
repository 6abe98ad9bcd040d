/*
 * Parses an incoming global request through InputPkt, which reads the message id and then calls
 * readFrom. Only the request name and the want-reply flag are read; any request-specific data
 * after them is left unread. replyRequired exposes the flag.
 */
package trans;

import arch.Bool;
import arch.UTF8String;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_GLOBAL_REQUEST
 *
 * byte      SSH_MSG_GLOBAL_REQUEST
 * string    request name in US-ASCII only
 * boolean   want reply
 * ....      request-specific data follows
 */
public class GlobalRequestPacket extends InputPkt
{
    private UTF8String requesttype_;
    private Bool       replyexpected_;

    /**
     * Parsing happens inside this call, so the fields are set once construction returns.
     */
    protected GlobalRequestPacket( byte[] data ) throws IOException
    {
        super( data );
    }

    /**
     * Reads from Input Stream.
     */

    @Override
    protected void readFrom( InputStream in ) throws IOException
    {
        requesttype_ = new UTF8String( in );
        replyexpected_ = new Bool( in );
    }

    public boolean replyRequired()
    {
        // Valid only after parsing, since the flag is assigned in readFrom.
        return replyexpected_.booleanValue();
    }

    /*
     * Dump methods
     */

    @Override
    protected String toStringData( String leader )
    {
        StringBuilder builder = new StringBuilder();

        builder.append( super.toStringData( leader ) );
        // The request line ends with the leader, so the reply line that follows needs no leading
        // leader of its own.
        builder.append( leader ).append( String.format( "Request: %s%s"      , requesttype_.toString(), leader) );
        builder.append( String.format( "Reply Expected: %s%s", replyexpected_.toString(), leader) );
        
        return builder.toString();
    }            

}
