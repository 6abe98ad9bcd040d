/*
 * Decodes a received banner message into a banner text and a language tag, which readFrom reads in
 * that order from the payload, and adds both to the packet's string form.
 */
package userauth;

import arch.UTF8String;

import java.io.IOException;
import java.io.InputStream;

import trans.InputPkt;

public class UserAuthBannerPkt extends InputPkt {

    /**
     * Stays null until readFrom fills it; getBanner then returns the decoded text.
     */
    private UTF8String banner = null;
    private UTF8String language = null;

    /**
     * Construct an input packet object from a received payload
     *
     * @param payload   Payload data for the packet
     */
    public UserAuthBannerPkt(byte[] payload) throws IOException {
        super(payload);
    }

    public UTF8String getBanner() {
        return banner;
    }

    @Override
    protected void readFrom(InputStream input) throws IOException {
        banner = new UTF8String(input);
        language = new UTF8String(input);
    }

    @Override
    protected String toStringData(String sep) {
        return super.toStringData(sep) + sep + "Banner: " + banner + sep + "Language Tag: " + language;
    }
}
