package trans;

import arch.UTF8String;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class that provides the wiring for the identification string protocol as
 * defined in the base SSH specification.
 * <p>
 * When connection has been established, both sides <b>MUST</b> send an
 * identification string using a call to <tt>IdentificationString</tt>.
 * The format of the exchange string is:
 *
 * <tt>SSH-protoversion-softwareversion[SP comments]</tt>
 *
 */
public class IdentificationString
{
    private static final String UTF8 = "UTF-8";
    private static final byte CR = 13;
    private static final byte LF = 10;
    private static final String SSHPREFIX = "SSH-";

    private final static String[] compatibleProtocolVersions = { "1.99", "2.0" };
    private final static String clientSoftwareVersion = "iDoctorSSH_1.0.1";

    private String protocolVersion;
    private String softwareVersion;
    private String comments;
    private String idString;

    public IdentificationString( InputStream in ) throws IOException
    {
        String line = null;

        // Lines before the one starting with "SSH-" are skipped; the stream must end in such a
        // line or getString throws.
        while ( (line = getString( in )).startsWith( SSHPREFIX ) == false )
            ;

        idString = line;

        // Splits on both spaces and hyphens, so a software version that contains a hyphen is cut
        // short and the rest shifts into the comments.
        String[] sections = idString.split("[ -]");

        if ( sections.length >= 2 )
            protocolVersion = sections[1];

        if ( sections.length >= 3 )
            softwareVersion = sections[2];

        if ( sections.length >= 4 )
            comments = sections[3];
    }

    /**
     * Construct Identification String and send it to the server.
     *
     * @param out OutputStream to server.
     * @throws IOException if error sending.
     */


    public IdentificationString(OutputStream out) throws IOException
    {
        protocolVersion = "2.0";
        softwareVersion = clientSoftwareVersion;
        comments = null;  // I don't have comments.

        /*
         * Create our identification string.
         */

        idString = SSHPREFIX + protocolVersion + '-' + softwareVersion;

        /*
         * Send it.
         */

        out.write( (idString + '\r' + '\n').getBytes(UTF8 ) );        
    }

    public String getComments()
    {
        return comments;
    }

    /**
     * @return the idString
     */
    public UTF8String getIdString()
    {
        return new UTF8String(idString);
    }

    public String getProtocolVersion()
    {
        return protocolVersion;
    }

    public String getSoftwareVersion()
    {
        return softwareVersion;
    }

    public boolean isCompatible()
    {
        // Only protocol versions "1.99" and "2.0" are accepted; a line with no version part leaves
        // protocolVersion null, and this throws NullPointerException.
        boolean result = false;

        for (int i = 0; i < compatibleProtocolVersions.length; ++i)
        {
            if ( protocolVersion.equals( compatibleProtocolVersions[i] ) )
                result = true;
        }

        return result;
    }

    /**
     * Reads one line byte by byte up to LF and drops CR and LF. Each byte becomes one char, so
     * multi-byte UTF-8 is not decoded.
     */
    private static String getString(InputStream in) throws IOException
    {
        final StringBuilder builder = new StringBuilder();

        int id;

        do
        {
            id = in.read();

            switch ( id )
            {
                case -1:
                {
                    throw new IOException("Error getting Identification String");
                }

                case CR:
                case LF:
                {
                   break;
                }

                default:
                {
                    builder.append( (char) id );
                }
            }
        }
        while (id != LF);

        return builder.toString();
    }

    @Override
    public String toString()
    {
        return this.getIdString().toString();
    }
}
