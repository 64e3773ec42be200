package se.belbezo.facilialib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HTMLUtilTest {

	/**
	 * Text that reads like an entity or a line-break tag comes back as it was quoted, and an
	 * escaped entity is decoded only once.
	 */
	@Test
	public void unquotingDecodesEachEntityOnce() {
		String text = "a &lt; b<br>c & d\nend";
		assertEquals(text, HTMLUtil.unQuoteCharacters(HTMLUtil.quoteCharacters(text)));
		assertEquals("&lt; and <br>", HTMLUtil.unQuoteCharacters("&amp;lt; and &lt;br&gt;"));
		assertEquals("a < b\nc & d", HTMLUtil.unQuoteCharacters("a &lt; b<br>c &amp; d"));
	}
}
