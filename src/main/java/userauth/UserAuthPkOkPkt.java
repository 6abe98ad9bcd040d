package userauth;

import arch.BinaryString;
import arch.MsgID;
import arch.UTF8String;

import java.io.IOException;
import java.io.InputStream;

import trans.InputPkt;

/**
 * When using public key authentication, this message (sent by the server) indicates an algorithm
 * and a public key blob acceptable to the server.
 *
 */
public class UserAuthPkOkPkt extends InputPkt {

    private UTF8String algorithm_ = null;
    private BinaryString pubKeyBlob_ = null;

    /**
     * Construct an input packet object from a received payload
     *
     * @param payload   Payload data for the packet
     */
    public UserAuthPkOkPkt(byte[] payload) throws IOException {
        super(payload);
        // The ID is set here and not read from the payload, because the same message number is
        // used for other meanings depending on the method.
        setMessageID(MsgID.USERAUTH_PK_OK);
    }

    @Override
    protected void readFrom(InputStream input) throws IOException {
        // The algorithm name comes first and then the key blob, which matches the order the
        // request sends them in.
        algorithm_ = new UTF8String(input);
        pubKeyBlob_ = new BinaryString(input);
    }

    @Override
    protected String toStringData(String sep) {
        // Only the blob length is shown, to keep the log short.
        return super.toStringData(sep) + sep + "Algorithm: " + algorithm_ + sep + "Public Key Blob Length: " + pubKeyBlob_.length();
    }
}
