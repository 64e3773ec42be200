/*
 * Checks DimensionKey equality, where element position matters and null elements compare equal.
 */
package se.belbezo.facilialib.domain.common;

import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

public class TestDimensionKey extends TestCase {
	public void testEquals() {
		DimensionKey key;
		key = new DimensionKey(new Object[] { "A", "B", "C" });
		assertEquals(key,key);
		
		DimensionKey key2 = new DimensionKey(new Object[] {"A","B","C"});
		assertEquals(key,key2);
		
		// The same elements in another order give an unequal key.
		DimensionKey key3 = new DimensionKey(new Object[] {"B","A","C"});
		assertFalse(key.equals(key3));
		
		DimensionKey key4 = new DimensionKey(new Object[] {null,"B","C"});
		assertFalse(key.equals(key4));
		
		// Two keys that each hold null first are equal.
		DimensionKey key5 = new DimensionKey(new Object[] {null,"B","C"});
		assertEquals(key4,key5);
		
		// The set keeps one of the two equal null keys, so their hash codes agree, and grows to 2
		// for a distinct key.
		Set<DimensionKey> s = new HashSet<DimensionKey>();
		s.add(key4);
		s.add(key5);
		assertEquals(1, s.size());
		s.add(key);
		assertEquals(2,s.size());
		
	}
}
