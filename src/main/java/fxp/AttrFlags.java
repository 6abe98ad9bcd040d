/*
 * Flag set over AttrFlag that Attrs uses as its presence mask, built empty or read from a stream.
 * toStringData prints a header and then each set flag in enum order.
 */
package fxp;

import java.io.IOException;
import java.io.InputStream;

public class AttrFlags extends Flags<AttrFlag> {

	private static final long serialVersionUID = 1L;

	public AttrFlags() {
		super();
	}

	public AttrFlags(InputStream istream) throws IOException {
		super(istream);
	}

	@Override
	public String toStringData(String prefix) {
		String rval = prefix + "Attribute Flags:";

		for (AttrFlag flag : AttrFlag.values()) {
			if (this.contains(flag)) {
				rval += prefix + flag;
			}
		}
		return rval;
	}

}
