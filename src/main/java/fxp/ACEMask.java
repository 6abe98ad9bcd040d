/*
 * Flag set over ACEMaskFlag, built empty or read from a stream. toStringData prints a header and
 * then each set flag in enum order, each prefixed with tab.
 */
package fxp;

import java.io.IOException;
import java.io.InputStream;

public class ACEMask extends Flags<ACEMaskFlag> {

	private static final long serialVersionUID = 1L;

	public ACEMask(InputStream istream) throws IOException {
		super(istream);
	}

	public ACEMask() {
		super();
	}

	@Override
	public String toStringData(String tab) {
		String rval = tab + "ACE Mask Flags:";

		for (ACEMaskFlag flag : ACEMaskFlag.values()) {
			if (this.contains(flag)) {
				rval += tab + flag;
			}
		}
		return rval;
	}

}
