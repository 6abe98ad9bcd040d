/*
 * Holds a packet's message ID and builds toString from the class name plus toStringData, which
 * subclasses extend using the separator passed in.
 */
package trans;

import arch.MsgID;

public abstract class PayloadPkt {

	private MsgID msgID;

	protected PayloadPkt(MsgID m) {
		msgID = m;
	}

	public MsgID getMsgID() {
		return msgID;
	}
	
	protected void setMessageID(MsgID m) {
		msgID = m;
	}

	public String toString() {
		String sep = "\n  ";
		return getClass().getSimpleName() + ':' + sep + toStringData(sep);
	}
	
	protected String toStringData(String sep) {
		return msgID.toString();
	}

}
