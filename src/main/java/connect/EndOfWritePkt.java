/*
 * Request subclass chosen by getInstance for END_OF_WRITE requests; it adds no fields.
 */
package connect;

import java.io.IOException;

public class EndOfWritePkt extends ChannelRequestPkt
{
	public EndOfWritePkt(byte[] array) throws IOException {
		super(array);
	}

}
