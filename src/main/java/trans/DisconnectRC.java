/*
 * Maps each disconnect reason to its numeric code, 1 through 15, held as a Uint32. Conversion runs
 * both ways, and readFrom/writeTo move the code through streams as a Uint32.
 */
package trans;

import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Enumeration of valid disconnect reason codes.
 *
 */
public enum DisconnectRC
{
    HOST_NOT_ALLOWED_TO_CONNECT       (  1 ), 
    PROTOCOL_ERROR                    (  2 ), 
    KEY_EXCHANGE_FAILED               (  3 ), 
    RESERVED                          (  4 ), 
    MAC_ERROR                         (  5 ), 
    COMPRESSION_ERROR                 (  6 ),
    SERVICE_NOT_AVAILABLE             (  7 ), 
    PROTOCOL_VERSION_NOT_SUPPORTED    (  8 ), 
    HOST_KEY_NOT_VERIFIABLE           (  9 ),
    CONNECTION_LOST                   ( 10 ),
    BY_APPLICATION                    ( 11 ),
    TOO_MANY_CONNECTIONS              ( 12 ),
    AUTH_CANCELLED_BY_USER            ( 13 ), 
    NO_MORE_AUTH_METHODS_AVAILABLE    ( 14 ), 
    ILLEGAL_USER_NAME                 ( 15 );
    
    private final Uint32 value;
       
    DisconnectRC( int code )
    {
        value = new Uint32(code); 
    }
    
    public Uint32 toUint32()
    {
        return value;
    }
    
    /**
     * Scans all constants and compares numeric values; a code with no match falls back to
     * BY_APPLICATION. For example, 5 gives MAC_ERROR, while 0 or 99 give BY_APPLICATION.
     */
    public static DisconnectRC fromUint32(Uint32 number)
    {
        DisconnectRC returnCode = BY_APPLICATION;
        
        for ( DisconnectRC reason : DisconnectRC.values() )
        {
            if ( reason.toUint32().longValue() == number.longValue() )
            {
                returnCode = reason;
                break;
            }            
        }
        
        return returnCode;
    }    
    
    /**
     * Static form of the instance toUint32, returning the same shared Uint32.
     */
    public static Uint32 toUint32(DisconnectRC reason)
    {
       return reason.value; 
    }
    
    public void writeTo(OutputStream stream) 
    throws IOException 
    { 
        toUint32().writeTo(stream); 
    }
    
    /**
     * Reads one Uint32 and maps it through fromUint32, so unknown codes arrive as BY_APPLICATION.
     */
    public static DisconnectRC readFrom(InputStream stream) 
    throws IOException 
    { 
        return fromUint32( new Uint32(stream) );  
    }    
}
