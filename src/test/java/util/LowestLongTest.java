/*
 * Checks that LowestLong hands out 0, 1 and 2 in order, takes 1 back once and refuses it a second
 * time, then gives the returned 1 before the next new number 3.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LowestLongTest {

	@Test
	void theLowestFreeNumberIsHandedOutAgain() {
		LowestLong numbers = new LowestLong();
		assertEquals(0, numbers.poll());
		assertEquals(1, numbers.poll());
		assertEquals(2, numbers.poll());
		assertTrue(numbers.add(1));
		assertFalse(numbers.add(1));
		assertEquals(1, numbers.poll());
		assertEquals(3, numbers.poll());
	}
}
