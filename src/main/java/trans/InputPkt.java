package trans;

import arch.MsgID;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Packet that is only parsed: first the message ID, then the subclass fields.
 */
public abstract class InputPkt extends PayloadPkt
{
	/**
	 * Constructs InputPacket from byte array.
	 * 
	 * @param in
	 *            byte array
	 * @throws IOException
	 */

	protected InputPkt( byte[] in )
		throws IOException
	{
		this( new ByteArrayInputStream( in ) );
	}
	
	/**
	 * Constructor
	 * 
	 * @param in
	 * @throws IOException
	 */

	private InputPkt( InputStream in )
		throws IOException
	{
		// readFrom is called from this constructor, before the subclass constructor body runs.
		super( MsgID.readFrom( in ) );

		readFrom( in );
	}

	/**
	 * Read data fields from stream.
	 * 
	 * @param in
	 *            Input Stream
	 * @throws IOException
	 */

	protected abstract void readFrom( InputStream in )
			throws IOException;

	/*
	 * Dump methods
	 */

	@Override
	protected String toStringData( String indent )
	{
		return super.toStringData( indent );
	}

}
