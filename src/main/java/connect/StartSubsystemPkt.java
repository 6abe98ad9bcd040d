/*
 * Builds an outgoing channel request of type SUBSYSTEM. The subsystem name is written as a UTF-8
 * string after the parent's request fields, and toStringData appends the name to the parent's
 * dump.
 */
package connect;

import arch.UTF8String;
import arch.Uint32;

import java.io.IOException;
import java.io.OutputStream;

public class StartSubsystemPkt extends ChannelRequestPkt {

	UTF8String subsystemName;

	public StartSubsystemPkt(Uint32 recipientChannel, boolean wantReply, String subsystemName) {
		super(recipientChannel, RequestType.SUBSYSTEM, wantReply);
		this.subsystemName = new UTF8String(subsystemName);
	}

	@Override
	protected String toStringData(String tab) {
		return super.toStringData(tab) + tab + "Subsystem: " + subsystemName;
	}

	@Override
	protected void writeTo(OutputStream ostream) throws IOException {
		super.writeTo(ostream);
		subsystemName.writeTo(ostream);
	}

}
