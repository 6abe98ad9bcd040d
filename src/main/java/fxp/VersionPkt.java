package fxp;

import arch.ExtensionPair;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

/**
 * A <code>VersionPkt</code> object is received in response to the initial
 * packet and carries the protocol version to use.
 * 
 * It also contains the set of the protocol extensions supported by the server.
 * 
 *
 */
public class VersionPkt extends InputPkt {

	/**
	 * Extension pairs are read until available() is 0; equal pairs collapse and order is not kept.
	 * Created in readFrom, which runs before field initialisers would.
	 */
	private HashSet<ExtensionPair> extensions;

	/**
	 * Reads a version packet from the given stream.
	 * @param version The version that is used for this client and server.
	 * @param is The stream to read the packet from.
	 * @throws IOException Problem with reading.
	 */
	public VersionPkt(Version version, InputStream is) throws IOException {

		super(version, is);
	}

	@Override
	protected void readFrom(InputStream is) throws IOException {

		// Replaces the version given to the constructor with the one the server sent.
		version = new Version(is);
		extensions = new HashSet<ExtensionPair>();
		while (is.available() > 0) extensions.add(new ExtensionPair(is));
	}

	@Override
	public String toStringData(String indent) {

		String ret = super.toStringData(indent);
		for (ExtensionPair extension : extensions) ret = ret + indent + "Extension Pair: " + extension.toString();

		return ret;
	}

	public Version getVersion() {

		return version;
	}

}
