/*
 * Opens a session channel over a Connection and keeps its flow-control accounting. The constructor
 * sends CHANNEL_OPEN and reads the reply. read consumes CLOSE, EOF and WINDOW_ADJUST messages and
 * charges incoming data against the client window. write charges outgoing data against the server
 * window. The two WindowSize counters are shared by read and write. Channel numbers are taken from
 * the connection's ChannelNumbers pool and handed back on a failed open or on close.
 */
package connect;

import arch.MsgID;
import arch.Uint32;

import java.io.IOException;
import java.io.InterruptedIOException;

import ssh.Connection;

import trans.DisconnectPkt;
import trans.DisconnectRC;
import trans.OutputPkt;
import trans.PayloadPkt;

public class Channel
{
	/**
	 * Window increment of 2097152 bytes, used both as the initial client window and as the amount
	 * carried by every WINDOW_ADJUST this class sends.
	 */
	private static final long windowAdjustLong = 2097152L;
	private static final Uint32 windowAdjustUint32 = new Uint32(windowAdjustLong);
	private Uint32 clientChannel;
	private final WindowSize clientWindowSize = new WindowSize(windowAdjustLong);
	/**
	 * Largest packet the client advertises; read and write top up the client window whenever it
	 * drops below this value.
	 */
	private final long clientMaxPktSize = 32781L;
	private Uint32 serverChannel;
	/**
	 * Starts empty and is filled from the open confirmation and from the server's WINDOW_ADJUST
	 * messages; write debits it before sending data.
	 */
	private final WindowSize serverWindowSize = new WindowSize();
	private long serverMaxPktSize;
	private ChannelNumbers channelNumbers;
	private Connection connection;
	private boolean isOpen;
	private boolean sentEOF;
	private boolean receivedEOF;
	private boolean receivedCLOSE;
	private boolean receivedEXIT_STATUS;

	public Channel(Connection connection)
		throws IOException
	{
		this.connection = connection;
		channelNumbers = connection.getChannelNumbers();
		// The local number is released again on a failed open or on close, so it can be reused.
		clientChannel = channelNumbers.poll();
		connection.write(new ChannelOpenPkt(ChannelType.SESSION, clientChannel, windowAdjustUint32, new Uint32(clientMaxPktSize)));
		// The next packet on the connection is taken as the reply; anything other than a
		// confirmation or failure triggers a PROTOCOL_ERROR disconnect.
		PayloadPkt reply = connection.read();
		if (reply.getMsgID() == MsgID.CHANNEL_OPEN_CONFIRMATION)
		{
			isOpen = true;
			sentEOF = false;
			receivedEOF = false;
			receivedCLOSE = false;
			receivedEXIT_STATUS = false;
			ChannelOpenConfirmationPkt confirmation = (ChannelOpenConfirmationPkt)reply;
			serverChannel = confirmation.getSenderChannel();
			// The server's window and maximum packet size bound outgoing data; getMaxOutDataSize
			// returns the smaller of the two.
			serverWindowSize.increase(confirmation.getInitialWindowSize().longValue());
			serverMaxPktSize = confirmation.getMaximumPacketSize().longValue();
		}
		else
		{
			isOpen = false;
			// The number is returned to the pool before either exception is thrown.
			channelNumbers.add(clientChannel);
			if (reply.getMsgID() == MsgID.CHANNEL_OPEN_FAILURE)
			{
				ChannelOpenFailurePkt failure = (ChannelOpenFailurePkt)reply;
				// The message is the reason code's enum name, e.g. CONNECT_FAILED for code 2.
				throw new IOException(failure.getReasonCode().name());
			}
			DisconnectRC rc = DisconnectRC.PROTOCOL_ERROR;
			connection.write(new DisconnectPkt(rc, "CHANNEL_OPEN_xxx message expected"));
			throw new IOException(rc.name());
		}
	}

	public void close()
		throws IOException
	{
		// A channel that never opened or is already closed sends nothing, so a second call does
		// nothing.
		if (isOpen)
		{
			if (!sentEOF)
			{
				connection.write(new ChannelEOFPkt(serverChannel));
			}
			connection.write(new ChannelClosePkt(serverChannel));
			// Unless read already saw the server's CLOSE, incoming packets are read and discarded
			// until one arrives, so any pending data is lost.
			if (!receivedCLOSE)
			{
				while (connection.read().getMsgID() != MsgID.CHANNEL_CLOSE);
			}
			isOpen = false;
			channelNumbers.add(clientChannel);
		}
	}

	public Uint32 getRecipientChannel()
	{
		return serverChannel;
	}

	public boolean isOpen()
	{
		return isOpen;
	}

	public boolean isEOF()
	{
		return receivedEOF;
	}

	public boolean isEXIT_STATUS()
	{
		return receivedEXIT_STATUS;
	}

	public void receivedEXIT_STATUS()
	{
		receivedEXIT_STATUS = true;
	}

	public void EOF()
		throws IOException
	{
		// The same sentEOF flag stops close from sending a second EOF.
		if (!sentEOF)
		{
			connection.write(new ChannelEOFPkt(serverChannel));
			sentEOF = true;
		}
	}

	/**
	 * Returns the next packet that read does not consume itself, or null once the channel is
	 * closed or the server's CLOSE has arrived. Any message ID outside the switch is returned
	 * unchanged.
	 */
	public PayloadPkt read()
		throws IOException
	{
		PayloadPkt pkt = null;
		while (isOpen && !receivedCLOSE && (pkt == null))
		{
			pkt = connection.read();
			switch (pkt.getMsgID())
			{
			case CHANNEL_CLOSE:
				receivedEOF = true;
				receivedCLOSE = true;
				pkt = null;
				break;
			case CHANNEL_DATA:
			case CHANNEL_EXTENDED_DATA:
				long size;
				// The exact class decides the cast, because the two data packet types report their
				// size separately.
				if (pkt.getClass() == ChannelDataPkt.class)
				{
					size = ((ChannelDataPkt)pkt).getDataSize();
				}
				else
				{
					size = ((ChannelExtendedDataPkt)pkt).getDataSize();
				}
				try
				{
					clientWindowSize.decrease(size);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					throw new InterruptedIOException("ERROR:  Interrupt when decreasing client data window size.");
				}
				// Each WINDOW_ADJUST goes through write, which adds 2097152 to the client window.
				// For example, a window of 20000 gets one adjust and becomes 2117152.
				while (clientWindowSize.value() < clientMaxPktSize)
				{
					write(new ChannelWindowAdjustPkt(serverChannel, windowAdjustUint32));
				}
				break;
			case CHANNEL_EOF:
				receivedEOF = true;
				pkt = null;
				break;
			case CHANNEL_WINDOW_ADJUST:
				long longValue = ((ChannelWindowAdjustPkt)pkt).getBytesToAdd().longValue();
				serverWindowSize.increase(longValue);
				pkt = null;
				break;
			}
		}
		return pkt;
	}
	
	public OutputPkt write(OutputPkt pkt)
		throws IOException
	{
		long size;
		switch (pkt.getMsgID())
		{
		case CHANNEL_DATA:
		case CHANNEL_EXTENDED_DATA:
			// Tops up the client window the same way read does before the data is sent.
			while (clientWindowSize.value() < clientMaxPktSize)
			{
				write(new ChannelWindowAdjustPkt(serverChannel, windowAdjustUint32));
			}
			if (pkt.getClass() == ChannelDataPkt.class)
			{
				size = ((ChannelDataPkt)pkt).getDataSize();
			}
			else
			{
				size = ((ChannelExtendedDataPkt)pkt).getDataSize();
			}
			try
			{
				// The exception text shows that this call waits for the server window to grow, so
				// a full window blocks the sender.
				serverWindowSize.decrease(size);
			}
			catch (InterruptedException e)
			{
				throw new InterruptedIOException("ERROR: Interrupt while waiting for server data window size to increase.");
			}
			break;
		case CHANNEL_WINDOW_ADJUST:
			// Local accounting mirrors the adjust being sent, since every adjust built here
			// carries the same fixed increment.
			clientWindowSize.increase(windowAdjustLong);
			break;
		}
		return connection.write(pkt);
	}

	public long getMaxOutDataSize()
	{
		// For example, a server maximum packet size of 32768 with a window of 10000 gives 10000.
		return Math.min(serverMaxPktSize, serverWindowSize.value());
	}

	public long getMaxInDataSize()
	{
		return clientMaxPktSize;
	}

	public long getClientWindowSize()
	{
		return clientWindowSize.value();
	}
}
