/*
 * Outgoing INIT packet whose body is just the version, written after the base fields. The static
 * getSize adds 4 bytes for the version to the base minimum, while getRealSize uses the version's
 * own encoded size.
 */
package fxp;

import java.io.IOException;
import java.io.OutputStream;

public class ClientInitPkt extends OutputPkt {

	public ClientInitPkt(Version version) {
		super(version, PacketType.INIT);
	}

	@Override
	protected String toStringData(String tab) {
		return super.toStringData(tab);
	}

	@Override
	protected void writeTo(OutputStream ostream) throws IOException {
		super.writeTo(ostream);
		version.writeTo(ostream);
	}

	protected static int getSize() {
		int rval = OutputPkt.getSize();

		rval += 4; // version

		return rval;
	}

	@Override
	protected int getRealSize() {
		return super.getRealSize() + version.getRealSize();
	}
}
