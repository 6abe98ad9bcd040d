package ssh;

import arch.Uint32;

import connect.Channel;
import connect.ChannelDataPkt;
import connect.ChannelExtendedDataPkt;
import connect.ChannelRequestPkt;
import connect.ExitStatusPkt;
import connect.RequestType;
import connect.StartSubsystemPkt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import trans.DisconnectPkt;
import trans.DisconnectRC;
import trans.PayloadPkt;

/** A simple interface to a remote system subsystem, like SFTP */
public class Subsystem {
	/** The channel over which the Subsystem runs */
	protected Channel channel;
	/** The recipient channel number */
	private Uint32 recipientChannel = new Uint32();
	/** The exit status */
	private long exitStatus;
	/** The standard error */
	private String stderr;
	/** The standard output */
	private String stdout;
	/** True if subsystem was able to be run */
	private boolean isSuccess;

	/** Start a remote subsystem over a new channel of the connection */
	public Subsystem(Connection connection, String command, String responseMethod) throws IOException {
		channel = new Channel(connection);
		recipientChannel = channel.getRecipientChannel();
		// The request asks for a reply, so the next packet read must be CHANNEL_SUCCESS or
		// CHANNEL_FAILURE.
		channel.write(new StartSubsystemPkt(recipientChannel, true, command));
		PayloadPkt r;
		r = channel.read();
		isSuccess = false;
		switch (r.getMsgID()) {
		case CHANNEL_FAILURE:
			isSuccess = false;
			break;
		case CHANNEL_SUCCESS:
			isSuccess = true;
			break;
		default:
			// Any other reply sends a protocol-error disconnect before throwing, so the connection
			// is not reused.
			DisconnectRC rc = DisconnectRC.PROTOCOL_ERROR;
			channel.write(new DisconnectPkt(rc, "Expected CHANNEL_FAILURE or CHANNEL_SUCCESS"));
			throw new IOException("Expected CHANNEL_FAILURE or CHANNEL_SUCCESS");
		}

		// Both start empty so read() can append extended data with plain concatenation instead of
		// null checks.
		stderr = stdout = "";
	}

	/** Write the bytes, prefixed with their length, as channel data */
	public void write(byte[] bytes) throws IOException {
		// The length goes first as a four-byte Uint32, so a 10-byte message is sent as 14 bytes of
		// channel data.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		(new Uint32(bytes.length)).writeTo(baos);
		baos.write(bytes);
		ChannelDataPkt p = new ChannelDataPkt(recipientChannel, baos.toByteArray());
		channel.write(p);
	}

	/** Read one packet; returns its data, or null if it carried none */
	public byte[] read() throws IOException {
		// Stays null for extended data and exit-status requests, so callers must treat null as "no
		// data yet" and read again.
		byte[] rval = null;

		PayloadPkt r = channel.read();
		// The channel gives null once it is closed, and so does this read.
		if (r == null)
			return null;
		switch (r.getMsgID()) {
		case CHANNEL_DATA:
			rval = ((ChannelDataPkt) r).binaryStringValue().getByteArray();
			break;
		case CHANNEL_EXTENDED_DATA:
			// Extended data is appended to stderr and not returned, so stderr builds up over every
			// call to read().
			stderr = stderr + ((ChannelExtendedDataPkt) r).getData().toString();
			break;
		case CHANNEL_REQUEST:
			// Only an exit-status request is accepted here. Any other request type sends a
			// protocol-error disconnect and then throws.
			if (((ChannelRequestPkt) r).getRequestType() == RequestType.EXIT_STATUS) {
				exitStatus = ((ExitStatusPkt) r).getExitStatus().longValue();
				channel.receivedEXIT_STATUS();
			} else {
				System.err.println("Unexpected Request Type: " + ((ChannelRequestPkt) r).getRequestType());
				channel.write(new DisconnectPkt(DisconnectRC.PROTOCOL_ERROR, "Expected CHANNEL_REQUEST of exit-status"));
				throw new IOException("Expected CHANNEL_REQUEST of exit-status");
			}
			break;
		default:
			// other things are unexpected
			System.err.println("Unexpected Message ID: " + r.getMsgID());
			channel.write(new DisconnectPkt(DisconnectRC.PROTOCOL_ERROR, "Expected CHANNEL_REQUEST of exit-status"));
			throw new IOException("Expected CHANNEL_REQUEST of exit-status");
		}

		return rval;
	}

	/** Get the exit status */
	public long getExitStatus() {
		return exitStatus;
	}

	/** Get all errors sent from the server */
	public String getStderr() {
		return stderr;
	}

	/** Get all output sent from the server */
	public String getStdout() {
		return stdout;
	}

	/** Did we successfully start the remote subsystem? */
	public boolean isSuccess() {
		return isSuccess;
	}

	/** Get the client Window Size */
	public long getClientWindowSize() {
		return channel.getClientWindowSize();
	}
}
