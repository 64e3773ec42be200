/*
 * Checks the order in which a value container built from three index lists walks every combination
 * of their entries. setUp builds lists of sizes 3, 1 and 2, wraps them in a DefaultValueContainer
 * and takes a fresh index iterator, so each test method starts from the first combination. The
 * expected order has the first list varying fastest and the last list slowest, giving 3 * 1 * 2 =
 * 6 keys in all. Each key is an Object array holding one entry per list, in the same order as the
 * lists array.
 */
package se.belbezo.facilialib.domain.parser;

import java.util.Iterator;

import junit.framework.TestCase;

import se.belbezo.facilialib.domain.IValue;
import se.belbezo.facilialib.domain.common.DefaultNamedObject;
import se.belbezo.facilialib.domain.valuecontainer.DefaultIndexList;
import se.belbezo.facilialib.domain.valuecontainer.DefaultValueContainer;
import se.belbezo.facilialib.domain.valuecontainer.IIndexList;
import se.belbezo.facilialib.domain.valuecontainer.IValueContainer;

public class MaterialListIteratorTest extends TestCase {

    IValueContainer<IValue,IIndexList<?>> v;
    Iterator<Object[]> i;
    IIndexList<?>[] lists;
    public void setUp() {
        // A generic array cannot be created directly, so a raw IIndexList array is used.
        lists = new IIndexList[3];
        lists[0] = new DefaultIndexList("A", new Object[]{ new DS("a"), new DS("b"), new DS("c") });
        lists[1] = new DefaultIndexList("B", new Object[]{ new DS("q") });
        lists[2] = new DefaultIndexList("C", new Object[]{ new DS("x"), new DS("y") });
        v = new DefaultValueContainer(lists);
        i = v.iterateIndices();
    }

    public void testHasNext() {
        // With 3 * 1 * 2 = 6 combinations, hasNext must be true exactly six times and false after
        // the sixth next.
        for( int q = 0; q < 6; q ++ ) {
            assertTrue( i.hasNext() );
            i.next();
        }
        assertFalse( i.hasNext() );
    }

    public void testIterator() {
        Object[] key = i.next();
        assertEquals( lists[0].get( 0 ), key[0] );
        assertEquals( lists[1].get( 0 ), key[1] );
        assertEquals( lists[2].get( 0 ), key[2] );
        key = i.next();
        assertEquals( lists[0].get( 1 ), key[0] );
        assertEquals( lists[1].get( 0 ), key[1] );
        assertEquals( lists[2].get( 0 ), key[2] );
        key = i.next();
        assertEquals( lists[0].get( 2 ), key[0] );
        assertEquals( lists[1].get( 0 ), key[1] );
        assertEquals( lists[2].get( 0 ), key[2] );
        // The first list has wrapped past its third entry back to index 0, and the third list has
        // advanced to index 1, like an odometer whose lowest digit is the first position.
        key = i.next();
        assertEquals( lists[0].get( 0 ), key[0] );
        assertEquals( lists[1].get( 0 ), key[1] );
        assertEquals( lists[2].get( 1 ), key[2] );
        key = i.next();
        assertEquals( lists[0].get( 1 ), key[0] );
        assertEquals( lists[1].get( 0 ), key[1] );
        assertEquals( lists[2].get( 1 ), key[2] );
        key = i.next();
        assertEquals( lists[0].get( 2 ), key[0] );
        assertEquals( lists[1].get( 0 ), key[1] );
        assertEquals( lists[2].get( 1 ), key[2] );
        assertFalse( i.hasNext() );
    }

    /**
     * Minimal named object used as list entries; as an inner non-static class, each instance also
     * holds a reference to the enclosing test.
     */
    public class DS extends DefaultNamedObject{
        public DS(String name) {
            super(name);
        }
    }

}
