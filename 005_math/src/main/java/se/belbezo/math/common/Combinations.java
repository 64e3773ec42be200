package se.belbezo.math.common;

import java.util.Enumeration;
import java.util.Iterator;

import org.apache.commons.math3.util.CombinatoricsUtils;

/**
 * Enumerates the combinations of k elements of an array; each is an Object[] of k
 * elements in the order they have in the array.
 */
public class Combinations implements Enumeration<Object[]> {

	private final Object[] elements;
	private final Iterator<int[]> positions;

	public Combinations(Object[] elements, int k) {
		// The array is kept as given, so changes to it show in later combinations.
		this.elements = elements;
		// Each int[] holds k increasing positions, so the elements keep their array order.
		this.positions = CombinatoricsUtils.combinationsIterator(elements.length, k);
	}

	public boolean hasMoreElements() {
		return positions.hasNext();
	}

	public Object[] nextElement() {
		int[] p = positions.next();
		Object[] combination = new Object[p.length];
		for (int i = 0; i < p.length; i++) {
			// Each combination is a new array, but it shares its element objects with the source
			// array.
			combination[i] = elements[p[i]];
		}
		return combination;
	}
}
