/*
 * Writes timestamped INFO and ERROR lines and separator rules to standard output through static
 * methods. Both log methods reuse one shared StringBuilder and lock on it so concurrent lines
 * don't interleave. The timestamp is read before the lock is taken.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Trace {
	private static final String SECTIONBREAK = "================================================================================";
	private static final String SUBSECTION =   "------------------------------------------------------------";
	private static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	/**
	 * This buffer is touched only inside synchronized blocks, which also serialize use of the
	 * shared SimpleDateFormat.
	 */
	private static StringBuilder builder_ = new StringBuilder();

	public Trace () {
	}
	
	public static void logError(Exception e) {
		long now = System.currentTimeMillis();
		synchronized(builder_) {
			builder_.setLength(0);
			builder_.append(SDF.format(new Date(now)));
			builder_.append(" ERROR ");
			builder_.append(e.getMessage());
			System.out.println(builder_.toString());
			// The stack trace goes to standard error, unlike the message line.
			e.printStackTrace();
		}
	}
	
	public static void logInfo(String string) {
		long now = System.currentTimeMillis();
		synchronized(builder_) {
			builder_.setLength(0);
			builder_.append(SDF.format(new Date(now)));
			builder_.append(" INFO  ");
			builder_.append(string);
			System.out.println(builder_.toString());
		}
	}

	public static void logInfoMulti(String string) {
		if (string == null) {
			return;
		}
		// Splits on LF or CRLF so each line gets its own timestamped INFO prefix.
		String [] parsedMessage = string.split("\\r?\\n");
		for (String inputRow : parsedMessage) {
			logInfo(inputRow);
		}
	}

	public static void newSection() {
		System.out.println(SECTIONBREAK);
	}
	
	public static void newSubSection() {
		System.out.println(SUBSECTION);
	}
	
}
