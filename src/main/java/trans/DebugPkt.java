/*
 * Models the debug message, which carries an always-display flag, a UTF-8 message and a language
 * tag. The boolean/string constructor builds an outgoing packet, and the byte-array constructor
 * parses one through IOPkt, which reads the id and then calls readFrom. Either path prints the
 * message to standard output when the flag is set. writeTo emits the fields in the same order
 * readFrom reads them.
 */
package trans;

import arch.Bool;
import arch.MsgID;
import arch.UTF8String;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DebugPkt extends IOPkt
{
	private Bool     always_display;
	private UTF8String message;
	private UTF8String language;

	public DebugPkt(boolean show, String msg)
	{
		super( MsgID.DEBUG );

		always_display = new Bool( show );
		message = new UTF8String( msg );
		// Sent with an empty language tag.
		language = new UTF8String( "" );
		
		if ( show )
		{
			System.out.println("Client Debug Message:");
			System.out.println("\t" + msg);
		}
	}	

	public DebugPkt( byte[] debug ) throws IOException
	{
		// readFrom runs inside this super call; the fields have no initializers, so the values it
		// assigns are kept.
		super( debug );
	}

	@Override
	protected void readFrom(InputStream in) throws IOException
	{
		always_display = new Bool(in);
		message = new UTF8String(in);
		language = new UTF8String(in);

		if ( always_display.booleanValue() )
		{
			System.out.println("Server Debug Message:");
			System.out.println("\t" + message);
		}		
	}

	@Override
	protected String toStringData( String indent )
	{
        StringBuilder builder = new StringBuilder();               
		builder.append( super.toStringData( indent ) );
		builder.append( indent ).append(  "Always Display: " ).append( always_display );
		builder.append( indent ).append(  "Message: "        ).append( message        );
		builder.append( indent ).append(  "Language: "       ).append( language       );
        return builder.toString();        
	}

	/**
	 * Field order must match readFrom: flag, message, language.
	 */
	@Override
	protected void writeTo(OutputStream out) throws IOException
	{
		super.writeTo( out );
		always_display.writeTo( out );
		message.writeTo( out );
		language.writeTo( out );
	}
}
