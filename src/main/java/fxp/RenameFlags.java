package fxp;

/**
 * This class represents the set of <code> RenameFlag </code> values of a rename request.
 * 
 */
public class RenameFlags extends Flags<RenameFlag> {

	private static final long serialVersionUID = 1L;

	@Override
	public String toStringData(String indent) {

		// Flags are listed in RenameFlag declaration order, not the order they were set.
		String ret = indent + "Rename Flags:";
		for (RenameFlag flag : RenameFlag.values()) {
			if (super.contains(flag))
				ret = ret + indent + flag;
		}

		return ret;
	}

}
