/*
 * Base for 32-bit flag words. setFlag ORs in each flag's bit value and contains tests for it, both
 * delegating to Uint32.
 */
package fxp;

import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;

/*****************************************************************************
 * This class represents FXP Flag fields.
 */
public abstract class Flags<type> extends Uint32 {
	private static final long serialVersionUID = 1L;

	protected Flags (InputStream inStream)
		throws IOException
	{
		super (inStream);
	}

	public Flags () {
		super(0);
	}

	/**
	 * The type parameter must be a Flag at runtime, or the cast throws ClassCastException.
	 */
	public void setFlag (type flag) {
		super.setBits (((Flag)flag).longValue());
	}
	
	public boolean contains (type flag) {
		return super.contains (((Flag)flag).longValue());
	}
		
	@Override
	public int getRealSize() {
		return super.getRealSize();
	}
	
	public abstract String toStringData (String indent);
}
