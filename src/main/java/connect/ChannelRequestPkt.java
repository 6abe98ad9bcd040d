/*
 * Represents a CHANNEL_REQUEST message made of a recipient channel, a request type and a
 * want-reply flag. Outgoing requests are built with the public constructor. Subclasses such as
 * ExecCommandPkt append extra fields in writeTo. Incoming requests go through getInstance, which
 * picks the subclass from the parsed request type.
 */
package connect;

import arch.Bool;
import arch.MsgID;
import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import trans.IOPkt;

public class ChannelRequestPkt extends IOPkt
{
	private Uint32 recipientChannel;
	private RequestType requestType;
	private Bool wantReply;

	public static ChannelRequestPkt getInstance(byte[] array)
		throws IOException
	{
		// The buffer is parsed once to learn the request type, then parsed again by the matching
		// subclass. Any other type keeps the generic packet after its type is printed.
		ChannelRequestPkt pkt = new ChannelRequestPkt(array);
		switch (pkt.requestType)
		{
		case EXIT_STATUS:
			pkt = new ExitStatusPkt(array);
			break;
		case END_OF_WRITE:
			pkt = new EndOfWritePkt(array);
			break;
		default:
			System.out.println("Unknown Channel Request Type: " + RequestType.valueOf(pkt.requestType));
			break;
		}
		return pkt;
	}

	/**
	 * Protected so that only getInstance and subclasses parse raw requests.
	 */
	protected ChannelRequestPkt(byte[] array)
		throws IOException
	{
		super(array);
	}

	public ChannelRequestPkt(Uint32 recipientChannel, RequestType requestType, boolean wantReply)
	{
		super(MsgID.CHANNEL_REQUEST);
		this.recipientChannel = recipientChannel;
		this.requestType = requestType;
		this.wantReply = new Bool(wantReply);
	}

	/**
	 * @return the requestType
	 */
	public RequestType getRequestType()
	{
		return requestType;
	}

	/**
	 * @return the wantReply
	 */
	public boolean getWantReply()
	{
		return wantReply.booleanValue();
	}

	@Override
	protected void readFrom(InputStream in)
		throws IOException
	{
		recipientChannel = new Uint32(in);
		requestType = RequestType.readFrom(in);
		wantReply = new Bool(in);
	}

	@Override
	protected String toStringData(String prefix) {
		return super.toStringData(prefix) +
			prefix + "Recipient Channel: " + recipientChannel +
			prefix + "Request Type: " + requestType +
			prefix + "Want Reply: " + wantReply;
	}

	@Override
	protected void writeTo(OutputStream out)
		throws IOException
	{
		super.writeTo(out);
		recipientChannel.writeTo(out);
		requestType.writeTo(out);
		wantReply.writeTo(out);
	}
}
