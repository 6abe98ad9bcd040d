package trans;

import arch.UTF8String;

/**
 * <p>
 * The following service names are defined:
 * <p>
 * <ul>
 * 		<li>ssh-userauth</li>
 * 		<li>ssh-connection</li>
 * </ul>
 *
 */
public enum ServiceName {
	
	/**
	 * The wire strings are fixed here; valueOf gives them back as UTF8String.
	 */
	SSH_USERAUTH("ssh-userauth"),
	SSH_CONNECTION("ssh-connection");
	
	private UTF8String value;

	private ServiceName(String s) {
		value = new UTF8String(s);
	}

	/**
	 * Returns the shared instance, so callers share one object per constant.
	 */
	public static UTF8String valueOf(ServiceName s) {
		return s.value;
	}
	
	public UTF8String valueOf() {
		return valueOf(this);
	}

}
