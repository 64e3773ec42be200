/*
 * Checks that CollectionUtil.sort orders one list and moves a second list's elements in step, so
 * values stay paired with their keys, first by natural order and then by a supplied comparator.
 */
package se.belbezo.facilialib.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import se.belbezo.facilialib.test.BelbezoLibTestCase;

public class TestCollectionUtil extends BelbezoLibTestCase {

    public void testSort() {
        List<String> a = Arrays.asList("P", "H", "E", "H", "Q");
        List<Integer> b = Arrays.asList(6, 2, 7, 7, 4);

        CollectionUtil.sort(a, b);
        assertEquals(new String[] { "E", "H", "H", "P", "Q" }, a
                .toArray(new String[5]));
        // Each number follows its letter: P6, H2, E7, H7, Q4 become E7, H2, H7, P6, Q4, so the two
        // equal H keys keep their original order.
        assertEquals(new Integer[] { 7, 2, 7, 6, 4 }, b.toArray(new Integer[5]));

        a = Arrays.asList("P", "H", "E", "T", "Q");
        b = Arrays.asList(-66, 2, -7, 7, 4);

        CollectionUtil.sort(b, a, new UnsignedComparator<Integer>());
        // By magnitude, the order is 2, 4, -7, 7, -66; -7 and 7 tie and keep their original order.
        assertEquals(new Integer[] { 2, 4, -7, 7, -66 }, b
                .toArray(new Integer[5]));
        assertEquals(new String[] { "H", "Q", "E", "T", "P" }, a
                .toArray(new String[5]));
    }

    private class UnsignedComparator<D extends Number> implements Comparator<D> {

        @Override
        public int compare(D o1, D o2) {
            double d1 = Math.abs(o1.doubleValue());
            double d2 = Math.abs(o2.doubleValue());
            return Double.compare(d1, d2);
        }
    }
}
