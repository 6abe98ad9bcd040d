package fxp;

/**
 * The <code>PFlags</code> class represents the flags that are being set upon
 * an <code>open</code> request.
 * 
 */
public class PFlags extends Flags<PFlag> {

	private static final long serialVersionUID = 1L;

	@Override
	public String toStringData(String indent) {

		// Flags are listed in PFlag declaration order, not the order they were set.
		String ret = indent + "PFlags:";
		for (PFlag flag : PFlag.values()) {
			if (super.contains(flag))
				ret = ret + indent + flag;
		}

		return ret;
	}

}
