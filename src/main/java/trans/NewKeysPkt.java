/*
 * Represents the new-keys message, which carries nothing beyond its message ID: parsing reads no
 * fields and writing emits only what the parent writes.
 */
package trans;

import arch.MsgID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NewKeysPkt extends IOPkt {
	
	public NewKeysPkt() {
		super(MsgID.NEWKEYS);
	}

	public NewKeysPkt(byte[] input) throws IOException {
		super(input);
	}

	protected void readFrom(InputStream in) throws IOException {
	}

	protected String toStringData(String sep) {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toStringData(sep));
		return sb.toString();
	}

	protected void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
	}



}
