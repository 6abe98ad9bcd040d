/*
 * Maps each channel request kind to the UTF-8 name used on the wire, in both directions. readFrom
 * reads a UTF8String and looks it up by name, while writeTo emits the constant's stored name.
 */
package connect;

import arch.UTF8String;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public enum RequestType {
	PTY_REQ("pty-req"), X11_REQ("x11-req"), ENV("env"), SHELL("shell"), EXEC("exec"), SUBSYSTEM(
			"subsystem"), WINDOW_CHANGE("window-change"), XON_XOFF("xon-xoff"), SIGNAL(
									"signal"), EXIT_STATUS("exit-status"), EXIT_SIGNAL(
											"exit-signal"), END_OF_WRITE("eow@openssh.com");

	private UTF8String value;

	private RequestType(String value) {
		this.value = new UTF8String(value);
	}

	public static UTF8String valueOf(RequestType requestType) {
		return requestType.value;
	}

	public UTF8String valueOf() {
		return RequestType.valueOf(this);
	}

	/**
	 * Searches all constants one by one; an unknown name prints a message to standard error and
	 * returns null, so callers of this method and of readFrom must handle null.
	 */
	public static RequestType valueOf(UTF8String value) {
		RequestType rval = null;

		for (RequestType entry : RequestType.values()) {
			if (entry.value.equals(value)) {
				rval = entry;
				break;
			}
		}

		if (rval == null) {
			System.err.println("Unexpected RequestType: " + value.toString());
		}

		return rval;
	}

	public void writeTo(OutputStream ostream) throws IOException {
		value.writeTo(ostream);
	}

	public static RequestType readFrom(InputStream istream) throws IOException {
		return RequestType.valueOf(new UTF8String(istream));
	}

}
