package se.belbezo.facilialib.domain.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CharIteratorTest {

	/**
	 * Stepping back while hasPrevious() holds returns the text in reverse and stops at the start.
	 */
	@Test
	public void steppingBackStopsAtTheStart() {
		CharIterator it = new CharIterator("ab");
		it.next();
		it.next();
		StringBuilder back = new StringBuilder();
		// The bound keeps a hasPrevious() that never turns false from looping for ever.
		for (int n = 0; it.hasPrevious() && n < 5; n++)
			back.append(it.previous());
		assertEquals("ba", back.toString());
		assertFalse(it.hasPrevious());
	}
}
