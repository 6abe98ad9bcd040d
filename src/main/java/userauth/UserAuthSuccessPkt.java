package userauth;

import java.io.IOException;
import java.io.InputStream;

import trans.InputPkt;

/**
 * A user authentication success packet (carries no data)
 *
 */
public class UserAuthSuccessPkt extends InputPkt {

    /**
     * Construct an input packet object from a received payload
     *
     * @param payload   Payload data for the packet
     */
    public UserAuthSuccessPkt(byte[] payload) throws IOException {
        super(payload);
    }

    /**
     * The message has no fields after the ID, so nothing is read.
     */
    @Override
    protected void readFrom(InputStream input) throws IOException {
    }

    @Override
    protected String toStringData(String sep) {
        // No extra fields, so only the base packet details are shown.
        return super.toStringData(sep);
    }
}
