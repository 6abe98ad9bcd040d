/*
 * Runs an sftp subsystem over an SSH connection and turns its channel messages into packet
 * objects. Construction turns tracing on, sends the client init packet and reads the reply. That
 * reply's version packet replaces the version used for every later packet. writeRead pairs one
 * writePkt with one readPkt, so each request is followed by reading the next incoming message.
 */
package fxp;

import arch.Bytes;
import arch.Uint32;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import ssh.Connection;
import ssh.Subsystem;

/*****************************************************************************
 * This class represents the FXP Subsystem.
 */
public class FXPSubsystem extends Subsystem {
	private static final String name = "sftp";
	private Version version = new Version();
	private Connection connection;

	public FXPSubsystem (Connection conn) throws IOException {
		super(conn, name, null);
		connection = conn;
		connection.setTracing(true);
		writeRead (new ClientInitPkt(version));
	}

	public InputPkt writeRead (OutputPkt pkt)
		throws IOException
	{
		writePkt (pkt);
		return readPkt();
	}

	public void writePkt (OutputPkt pkt)
		throws IOException
	{
		if (connection.isTracing())
			System.out.println (pkt);
		super.write (pkt.toByteArray());
	}

	public InputPkt readPkt()
		throws IOException
	{
		InputPkt inPkt = null;
		byte [] bytes = super.read();
		if (bytes == null)
			throw new IOException (
				"InputPkt.readPkt, super.read() returned null.  Connection most likely was closed.");
		ByteArrayInputStream data = new ByteArrayInputStream (bytes);
		
		Uint32 packetLength = new Uint32(data);
		// The length word has already been consumed. mark and reset rewind to the type byte
		// because each packet constructor reads the type again itself.
		data.mark(0);
		PacketType type = PacketType.readFrom(data);
		data.reset();
		
		switch (type) {
			case VERSION:	inPkt = new VersionPkt(version, data);
							version = ((VersionPkt)inPkt).getVersion();
							break;
			case NAME:		inPkt = new NamePkt(version, data); break;
			case STATUS:	inPkt = new StatusPkt(version, data); break;
			case HANDLE:	inPkt = new HandlePkt(version, data); break;
			case DATA:		inPkt = new DataPkt(version, data); break;
			case ATTRS:		inPkt = new AttrsPkt(version, data); break;
			// Unrecognized types are only printed, and readPkt then returns null.
			default:		System.err.println("Unimplemented SSH FTP Packet Type: " + type);
							System.err.println("Packet Length: " + packetLength);
							System.err.println("Channel Data: " + Bytes.toHexString(bytes, 50));
							System.err.println("Channel Data: " + Bytes.toCharString(bytes, 50));
		}
		if (connection.isTracing())
			System.out.println(inPkt);
		return inPkt;
	}
	
	public Version getVersion() {
		return version;
	}
	
	/**
	 * This is the room left for file data in a write request: the channel's outgoing limit minus
	 * WritePkt's fixed overhead.
	 */
	public long getMaxWritePktDataSize() {
		return (channel.getMaxOutDataSize() - WritePkt.getSize());
	}

	public long getMaxDataPktDataSize() {
		return (channel.getMaxInDataSize() - DataPkt.getSize());
	}

	public static long getMaxDataSize() {
		return (0x4000 - DataPkt.getSize());
	}
}
