package userauth;

import arch.UTF8String;

import java.io.IOException;
import java.io.InputStream;

import trans.InputPkt;

/**
 * Request that the client change its password (carries a prompt and a language tag)
 *
 */
public class UserAuthPasswdChangeReqPkt extends InputPkt {

    private UTF8String prompt = null;
    private UTF8String language = null;

    /**
     * Construct an input packet object from a received payload
     *
     * @param payload   Payload data for the packet
     */
    public UserAuthPasswdChangeReqPkt(byte[] payload) throws IOException {
        super(payload);
    }

    @Override
    protected void readFrom(InputStream input) throws IOException {
        // The prompt comes before the language tag on the wire; no other fields are read.
        prompt = new UTF8String(input);
        language = new UTF8String(input);
    }

    @Override
    protected String toStringData(String sep) {
        return super.toStringData(sep) + sep + "Prompt: " + prompt + sep + "Language tag: " + language;
    }
}
