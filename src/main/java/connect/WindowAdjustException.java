package connect;

import java.io.IOException;

/**
 * A window adjust that would take the window past 0xffffffff.
 */
public class WindowAdjustException extends IOException {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries only the message; the adjust amount is not kept.
	 */
	public WindowAdjustException(String msg) {
		super(msg);
	}
}
