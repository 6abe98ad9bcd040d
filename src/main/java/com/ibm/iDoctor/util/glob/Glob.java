/*
 * Compiles a shell-style glob into a java.util.regex Pattern once, at construction, and then tests
 * whole strings against it. A star becomes any run of characters, a question mark any one
 * character, and braces with commas become alternation groups, so "*.{java,txt}" compiles to
 * ".*\.(java|txt)".
 */
package com.ibm.iDoctor.util.glob;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes one string (the "glob") and turns it into compiled regex <code>Pattern</code>.
 */
public class Glob {
	private final Pattern pattern;
	
	public Glob(final String glob) {
		final String s = glob.trim();
		final int max = s.length();
		char c;
		boolean escaped = false;
		int commalevel = 0;
		final StringBuilder buf = new StringBuilder(max);
		
		for (final char x : s.toCharArray()) {
			c = x;
			switch (c) {
				case '*':
					if (escaped) buf.append("\\*");
					else buf.append(".*");
					escaped = false;
					break;
				case '?':
					if (escaped) buf.append("\\?");
					else buf.append('.');
					escaped = false;
					break;
				case '.':
				case '+':
				case '@':
				case '%':
				case '|':
				case '(':
				case ')':
				case '^':
				case '$':
					buf.append('\\').append(c);
					escaped = false;
					break;
				// Only a backslash sets escaped, and every other branch clears it, so an escape
				// covers just the next character.
				case '\\':
					if (escaped) { buf.append("\\\\"); escaped = false; }
					else escaped = true;
					break;
				case '{':
					if (escaped) { buf.append("\\{"); }
					else { buf.append('('); commalevel++; }
					escaped = false;
					break;
				case ',':
					// A comma becomes an alternation bar only while a brace is open; commalevel
					// counts open braces, so an unmatched closing brace stays literal.
					if (commalevel > 0 && !escaped) buf.append('|');
					else if (escaped) buf.append("\\,");
					else buf.append(',');
					escaped = false;
					break;
				case '}':
					if (commalevel > 0 && !escaped) { buf.append(')'); commalevel--; }
					else if (escaped) buf.append("\\}");
					else buf.append('}');
					escaped = false;
					break;
					default:
						escaped = false;
						buf.append(c);
			}
		}
		pattern = Pattern.compile(buf.toString(), Pattern.CANON_EQ);
	}

	/**
	 * Uses matches rather than find, so the whole string must fit the pattern.
	 */
	public boolean matches(final String str) {
		final Matcher m = pattern.matcher(str);
        return m.matches();
	}
}
