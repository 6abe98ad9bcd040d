/*
 * Checked exception that either wraps another exception as its cause or carries a message.
 */
package util;

public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	public AppException(Exception ex) {
		super(ex);
	}

	public AppException(String msg) {
		super(msg);
	}
}
