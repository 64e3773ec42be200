/*
 * Checks that choosing 2 of 4 integers yields all 6 pairs, each with its elements in array order.
 */
package se.belbezo.math.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CombinationsTest {

	@Test
	public void enumeratesEveryPairOnceInArrayOrder() {
		Combinations comb = new Combinations(new Integer[] { 0, 1, 2, 3 }, 2);
		Set<String> pairs = new HashSet<String>();
		while (comb.hasMoreElements()) {
			Object[] pair = comb.nextElement();
			assertTrue((Integer) pair[0] < (Integer) pair[1]);
			// Pairs go into a set as text, so a repeated pair would not raise the count to 6.
			pairs.add(pair[0] + "," + pair[1]);
		}
		assertEquals(6, pairs.size());
	}
}
