/*
 * Checks that getIndexIds returns the text inside each bracket pair after the name, in order,
 * keeping hyphens, digits and other characters as they are.
 */
package se.belbezo.facilialib.domain.parser;

import se.belbezo.facilialib.test.BelbezoLibTestCase;

public class TestInventoryReference extends BelbezoLibTestCase {
	public void testGetIndexIds() {
		assertEquals( new String[]{"Ab-cd", "123\ufffd"}, InventoryReference.getIndexIds("bajkl34[Ab-cd][123\ufffd]"));
		assertEquals( new String[]{"Ab-cd", "123\ufffd", "dlp"}, InventoryReference.getIndexIds("bajkl34[Ab-cd][123\ufffd][dlp]"));
		assertEquals( new String[]{"djkl"}, InventoryReference.getIndexIds("bajkl34[djkl]"));
	}
}
