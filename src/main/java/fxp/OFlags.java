/*
 * Open-flag word for current-version open requests. toStringData prints the heading, then each
 * OFlag that contains reports as set.
 */
package fxp;

import java.io.IOException;
import java.io.InputStream;

/*****************************************************************************
 * This class represents the FXP Open Flags.
 */
public class OFlags extends Flags<OFlag> {
	private static final long serialVersionUID = 1L;

	public OFlags (InputStream inStream) throws IOException {
		super (inStream);
	}
	
	/**
	 * Starts at zero through the no-argument constructor of Flags.
	 */
	public OFlags () { }
	
	@Override
	public String toStringData (String indent) {
		String s = indent + "Open Flags:";
		for (OFlag f : OFlag.values())
			if (this.contains(f))
				s += indent + f;
		return s;
	}
}
