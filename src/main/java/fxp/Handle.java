package fxp;

import arch.BinaryString;

import java.io.IOException;
import java.io.InputStream;

/*****************************************************************************
 * This class represents an FXP Handle.  FXP Handles are nearly identical to
 * the binary strings, so this class extends BinaryString.
 */
public class Handle
	extends BinaryString
{
	public Handle (InputStream inStream)
		throws IOException
	{
		super (inStream);
	}

	@Override
	protected String toStringData (String half_indent) {
		return (half_indent + "Handle: " + super.toString());
	}

    protected static int getSize() {
        // Worst-case size, assuming a handle of up to 256 bytes.
        return BinaryString.getSize(256);
    }

    @Override
    public int getRealSize() {
        return super.getRealSize();
	}
}
