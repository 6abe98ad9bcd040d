/*
 * Channel request that carries a process exit status. It reads the parent's request fields and
 * then one Uint32 status, and writeTo writes them back in that same order; toStringData appends
 * the status to the parent's dump.
 */
package connect;

import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExitStatusPkt extends ChannelRequestPkt {

	Uint32 exitStatus;

	public ExitStatusPkt(byte[] typeSpecificData) throws IOException {
		super(typeSpecificData);
	}

	public Uint32 getExitStatus() {
		return exitStatus;
	}

	@Override
	protected void readFrom(InputStream istream) throws IOException {
		super.readFrom(istream);
		exitStatus = new Uint32(istream);
	}

	@Override
	protected String toStringData(String tab) {
		return super.toStringData(tab) + tab + "Exit Status: " + exitStatus;
	}

	@Override
	protected void writeTo(OutputStream ostream) throws IOException {
		super.writeTo(ostream);
		exitStatus.writeTo(ostream);
	}

}
