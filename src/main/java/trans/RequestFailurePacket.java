package trans;

import arch.MsgID;

/**
 * Reply sent when a request, e.g. a "global request" type, is not supported.
 *
 */
public class RequestFailurePacket extends OutputPkt {

	public RequestFailurePacket() {
		super(MsgID.REQUEST_FAILURE);
	}
	
}
