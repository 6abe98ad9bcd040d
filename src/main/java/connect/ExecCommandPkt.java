/*
 * Builds an outgoing EXEC channel request whose command string is written after the base request
 * fields; it has no parsing path.
 */
package connect;

import arch.UTF8String;
import arch.Uint32;

import java.io.IOException;
import java.io.OutputStream;

public class ExecCommandPkt extends ChannelRequestPkt
{
	UTF8String command;

	public ExecCommandPkt(Uint32 recipientChannel, boolean wantReply, String command)
	{
		super(recipientChannel, RequestType.EXEC, wantReply);
		this.command = new UTF8String(command);
	}

	@Override
	protected String toStringData(String prefix)
	{
		return super.toStringData(prefix) +
			prefix + "Command: " + command;
	}

	@Override
	protected void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		command.writeTo(out);
	}
}
