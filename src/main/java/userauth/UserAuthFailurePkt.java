package userauth;

import arch.Bool;
import arch.NameList;

import java.io.IOException;
import java.io.InputStream;

import trans.InputPkt;

/**
 * Contains/decodes a user authentication failure packet.
 *
 */
public class UserAuthFailurePkt extends InputPkt {

    /**
     * Both fields are null until readFrom runs, so the getter and toStringData need the payload to
     * have been parsed first.
     */
    NameList authentications;
    Bool partialSuccess;

    /**
     * Construct an input packet object from a received payload
     *
     * @param payload   Payload data for the packet
     */
    public UserAuthFailurePkt(byte[] payload) throws IOException {
        super(payload);
    }

    @Override
    protected void readFrom(InputStream input) throws IOException {
        // Methods the server will still accept, followed by the partial-success flag, in wire
        // order.
        authentications = new NameList(input);
        partialSuccess = new Bool(input);
    }

    @Override
    protected String toStringData(String sep) {
        return super.toStringData(sep) + sep + "Attemptable Authentications: " + authentications.toString() +
                sep + "Partial Success: " + partialSuccess.toString();
    }

    public boolean getPartialSuccess() {
        return partialSuccess.booleanValue();
    }
}
