/*
 * Checks that Glob matches whole names only: braces give alternatives, ? stands for exactly one
 * character, a backslash makes * literal, and spaces or tabs around the pattern are dropped.
 */
package com.ibm.iDoctor.util.glob;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GlobTest {

	@Test
	void globMatchesWholeNames() {
		Glob alternatives = new Glob("*.{txt,log}");
		assertTrue(alternatives.matches("a.txt"));
		assertTrue(alternatives.matches("b.log"));
		assertFalse(alternatives.matches("a.txt.bak"));
		assertFalse(alternatives.matches("atxt"));

		Glob one = new Glob("a?c");
		assertTrue(one.matches("abc"));
		assertFalse(one.matches("ac"));
		assertFalse(one.matches("abbc"));

		Glob literal = new Glob("a\\*");
		assertTrue(literal.matches("a*"));
		assertFalse(literal.matches("ab"));

		assertTrue(new Glob("  *.txt \t").matches("a.txt"));
	}
}
