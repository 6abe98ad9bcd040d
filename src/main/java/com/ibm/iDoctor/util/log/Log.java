/*
 * Writes log text to a file, putting a UTC timestamp at the start of each line and optionally
 * copying every byte to a second stream. Static methods keep a stack of LogStat levels: setLogFile
 * pushes one, on activates the top one and may redirect System.err and System.out into it, off
 * writes an end line and puts the saved streams back, and restore also pops and closes the top
 * level. setLogFile must precede on, and restore on an empty stack throws EmptyStackException from
 * pop.
 */
package com.ibm.iDoctor.util.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.Stack;
import java.util.TimeZone;

public class Log extends PrintStream {
	
	/**
	 * This private class allows holding global and local attributes for the Log.
	 */
	private static class LogStat {
		public Log base = null;
		public Log err = null;
		public PrintStream systemErr = null;
		public Log out = null;
		public PrintStream systemOut = null;
		public String header = null;
		public boolean isLogging = false;
	}
	private static final String dateFormatString = "yyyy-MM-dd HH:mm:ss.SSS z ";
	private static final SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormatString);
	private static final SimpleDateFormat localDateFormatter = new SimpleDateFormat(dateFormatString);
	private static final String nl = System.getProperty("line.separator");
	private static FileOutputStream tempFOS = null;
	private static final Stack<LogStat> logStats = new Stack<LogStat>();
	private static boolean logging = false;
	/**
	 * init runs while initialized still holds its default false, so it returns true and the UTC
	 * setup happens once, at class loading.
	 */
	private static boolean initialized = init();
	
	/**
	 * Sets the UTC time zone on the date formatter.
	 */
	private static boolean init() {
		dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return !initialized;
	}
	
	private FileOutputStream fileOutputStream = null;
	private PrintStream printStream = null;
	private boolean echo = false;
	private boolean newLine = true;

	/**
	 * The file stream must be built inside the super call, before instance fields can be set, so
	 * it is parked in static tempFOS and copied afterwards. The file is always opened for
	 * appending; when append is false a second, truncating stream empties it.
	 */
	protected Log(String file, boolean append) throws FileNotFoundException {
		super(tempFOS = new FileOutputStream(file, true), true);
		if (!append) {
			try{
				new FileOutputStream(file, false).close();
			}catch (IOException x){}
		}
		fileOutputStream = tempFOS;
		tempFOS = null;
	}
	
	protected Log(String file, boolean append, PrintStream ot) throws FileNotFoundException {
		this(file, append);
		printStream = ot;
		echo = ot != null;
	}

	protected void finalize() throws Throwable {
		logClose();
		super.finalize();
	}
	
	public static Log on(String topdir, String subdir, String name, boolean append, String hdr, boolean teeErr, boolean teeOut) throws FileNotFoundException {
		setLogFile(topdir, subdir, name, append, hdr, teeErr, teeOut);
		return on();
	}
	
	public static Log setLogFile(String topdir, String subdir, String name, boolean append, String hdr, boolean teeErr, boolean teeOut) throws FileNotFoundException {
		LogStat ls = null;
		Log blog = null;
		// The path is the java.io.tmpdir property followed by topdir, subdir and name; missing
		// directories are created.
		String path = System.getProperty("java.io.tmpdir") + topdir + File.separatorChar + subdir + File.separatorChar;
		new File(path).mkdirs();
		path += name;
		System.out.println("Log File set to: " + path);
		try {
			ls = logStats.peek();
			blog = ls.base;
		} catch (EmptyStackException x) {}
		// The new base log echoes into the base log of the level below, so nested text also
		// reaches the enclosing file.
		ls = new LogStat();
		ls.base = new Log(path, append, blog);
		if (teeErr) {
			ls.systemErr = new PrintStream(System.err);
			// The err and out logs append to the same file and echo to a wrapper of the current
			// System stream, which off reinstates.
			ls.err = new Log(path, true, ls.systemErr);
		}
		if (teeOut) {
			ls.systemOut = new PrintStream(System.out);
			ls.out = new Log(path, true, ls.systemOut);
		}
		ls.header = hdr;
		logStats.push(ls);
		return ls.base;
	}

	/**
	 * Returns null and changes nothing when no level has been pushed.
	 */
	public static Log on() {
		Log blog = null;
		try {
			LogStat ls = logStats.peek();
			if (ls.err != null) System.setErr(ls.err);
			if (ls.out != null) System.setOut(ls.out);
			ls.isLogging = true;
			logging = true;
			Date now = new Date();
			String txt = "Logging started at "+localDateFormatter.format(now)+' '+dateFormatter.format(now);
			if (ls.header != null) txt = ls.header + ": " + txt;
			txt = "\n" + txt;
			ls.base.rawPrintln(txt);
			blog = ls.base;
		} catch (EmptyStackException x) {}
		return blog;
	}

	public static boolean off() {
		boolean was = logging;
		if (logging) {
			logging = false;
			try {
				LogStat ls = logStats.peek();
				ls.isLogging = false;
				Date now = new Date();
				String txt = "Logging ending at "+localDateFormatter.format(now)+' '+dateFormatter.format(now);
				if (ls.header != null) txt = ls.header + ": " + txt;
				txt = "\n" + txt;
				ls.base.rawPrintln(txt);
				if (ls.systemErr != null) System.setErr(ls.systemErr);
				if (ls.systemOut != null) System.setOut(ls.systemOut);
			} catch (EmptyStackException x) {}
		}
		return was;
	}
	
	public static Log restore() {
		Log blog = null;
		// off runs first so the end line is written and the System streams are reinstated before
		// the level's files close.
		off();
		
		final LogStat ls = logStats.pop();
		if (ls != null) {
			ls.base.logClose();
			if (ls.err != null) ls.err.logClose();
			if (ls.out != null) ls.out.logClose();
		}
		try {
			LogStat ls2 = logStats.peek();
			logging = ls2.isLogging;
			blog = ls2.base;
		} catch (EmptyStackException x) {}
		return blog;
	}
	
	public static boolean isEnabled() {
		return logging;
	}

	public boolean checkError() {
		// The non-short-circuit | queries both streams even when the file already reports an
		// error.
		if (echo) return super.checkError() | printStream.checkError();
		else return super.checkError();
	}

	public void close() {
		if (echo) printStream.close();
		logClose();
	}

	private void logClose() {
		if (fileOutputStream != null) {
			try {
				fileOutputStream.close();
			} catch (IOException x){}
			fileOutputStream = null;
		}
	}

	public void flush() {
		if (printStream != null) printStream.flush();
		super.flush();
	}
	
	/**
	 * Prints a line without date but with echo to the base PrintStream, if set.
	 * 
	 * @param x String to print.
	 */
	protected synchronized void rawPrintln(String x) {
		// Ends a partial line first, and bypasses this class's write methods so no timestamp is
		// added.
		if (!newLine) rawPrint(nl);
		rawPrint(x);
		rawPrint(nl);
		newLine = true;
	}

	/**
	 * Prints without date but with echo to the base PrintStream, if set.
	 * 
	 * @param x String to print.
	 */
	protected synchronized void rawPrint(String x) {
		byte[] bar = x.getBytes();
		if (echo) printStream.write(bar, 0, bar.length);
		super.write(bar, 0, bar.length);
	}

	public void write(byte[] buf, int off, int len) {
		if (echo) printStream.write(buf, off, len);
		// The echo stream gets no timestamp. A line end is seen only when the chunk's last byte is
		// 0xa, so "a\nb" gets no timestamp before b.
		if (newLine) printDate();
		super.write(buf, off, len);
		if (len > 0 && buf[off+len-1] == 0xa) newLine = true;
	}
	
	public void write(int x) {
		if (echo) printStream.write(x);
		if (newLine) printDate();
		super.write(x);
		if (x == 0xa) newLine = true;
	}
	
	protected synchronized void printDate() {
		byte[] bar = dateFormatter.format(new Date()).getBytes();
		super.write(bar, 0, bar.length);
		newLine = false;
	}
}
