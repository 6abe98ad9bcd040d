package fxp;

import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is used for specifying the version number.
 *  
 *  'Version' superclass <code>Uint32</code> holds the version number.
 * 
 */
public class Version extends Uint32 {

	private static final long serialVersionUID = 1L;
	/**
	 * Both the no-argument constructor and getCurrent use 6.
	 */
	private static int current = 6;
	/**
	 * Every version check in the packets compares against this shared instance.
	 */
	private static Version currentVersion = new Version(current);

	public Version() {

		super(current);
	}

	public Version(InputStream is) throws IOException {

		super(is);
	}

	public Version(int version) {

		super(version);
	}

	public static Version getCurrent() {

		return currentVersion;
	}

	public String toStringData(String indent) {

		return indent + "Version: " + toString();
	}

	@Override
	public int getRealSize() {

		return super.getRealSize();
	}

}
