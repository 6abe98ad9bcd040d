/*
 * Base for packets that can be serialized. Subclasses override writeTo and call the parent's
 * version first, so the message ID precedes their own fields, and toByteArray collects the result
 * in memory.
 */
package trans;

import arch.MsgID;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class OutputPkt extends PayloadPkt implements Byteable {

	protected OutputPkt(MsgID m) {
		super(m);
	}

    public byte[] toByteArray() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(32781);
        try {
        	writeTo(baos);
        }
        catch (IOException exc) {
        }
        return baos.toByteArray();
    }

	protected String toStringData(String sep) {
		return super.toStringData(sep);
	}

	protected void writeTo(OutputStream out) throws IOException {
		getMsgID().writeTo(out);
	}

}
