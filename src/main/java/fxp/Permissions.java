package fxp;

import java.io.IOException;
import java.io.InputStream;

/**
 * This <code>Permissions</code> class represents the permissions (<code>Permission</code> 
 * <code>enum</code>) assigned to the file.
 * 
 *
 */
public class Permissions extends Flags<Permission> {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads the flag set from the stream; the no-argument constructor starts with no permissions
	 * set.
	 */
	public Permissions(InputStream is) throws IOException {

		super(is);
	}

	public Permissions() {

	}

	@Override
	public String toStringData(String indent) {

		// Permissions are printed in Permission declaration order, one per indented line.
		String ret = indent + "Permissions:";
		for (Permission perm : Permission.values()) {
			if (super.contains(perm))
				ret = ret + indent + perm;
		}

		return ret;
	}

}
