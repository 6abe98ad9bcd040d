package fxp;

import arch.UTF8String;
import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

/**
 * This class specifies the result of an operation as a <code> StatusCode </code>,
 * together with a message and, for unknown principals, the offending principals.
 * 
 *
 */
public class StatusPkt extends GeneralInPkt {

    // the status code of <code> Uint32 </code>
	private Uint32 statusCode;

	// the statuscode message <code> UTF8String </code>
	private UTF8String statusMessage;
	
	// the languagetag <code> UTF8String </code>
	private UTF8String languageTag;
	
	// the set of principals <code> UTF8String </code>; created in readFrom, which runs before
	// field initialisers would
	private HashSet<UTF8String> principals;

	/**
	 * The packet is parsed from is while it is constructed.
	 */
	public StatusPkt(Version version, InputStream is) throws IOException {

		super(version, is);
	}

	@Override
	protected void readFrom(InputStream is) throws IOException {

		// Fields are read in wire order: superclass fields, code, message, language tag.
		super.readFrom(is);
		statusCode = new Uint32(is);
		statusMessage = new UTF8String(is);
		languageTag = new UTF8String(is);
		principals = new HashSet<UTF8String>();
		if (StatusCode.valueOf(statusCode) == StatusCode.UNKNOWN_PRINCIPAL) {
			// Principals are read until available() reports 0, so the stream must hold only this
			// packet's remaining bytes.
			while (is.available() > 0) {
				principals.add(new UTF8String(is));
			}
		}
	}

	@Override
	protected String toStringData(String indent) {

		String ret = super.toStringData(indent);
		ret = ret + indent + "Status Code: " + StatusCode.valueOf(statusCode);
		ret = ret + indent + "Status Message: " + statusMessage;
		ret = ret + indent + "Language of Status Message: " + languageTag;
		for (UTF8String principal : principals) ret = ret + indent + "Principal: " + principal;

		return ret;
	}

	public StatusCode getStatusCode() {

		return StatusCode.valueOf(statusCode);
	}

	public UTF8String getStatusMessage() {

		return statusMessage;
	}

	/**
	 * Duplicates were already dropped by the set, and the array follows the set's iteration order,
	 * not wire order.
	 */
	public UTF8String[] getPrincipals() {

		UTF8String principalArray[] = new UTF8String[principals.size()];
		int i = 0;
		for (UTF8String principal : principals) principalArray[i++] = principal;

		return principalArray;
	}

}
