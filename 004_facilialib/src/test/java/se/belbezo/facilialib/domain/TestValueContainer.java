/*
 * Exercises the value containers over index lists: a default container that falls back to a
 * default value and can be copied through its constructor, its scalar test as index lists grow,
 * and the array based container read by index name and cleared through its iterator.
 */
package se.belbezo.facilialib.domain;

import java.util.Iterator;

import se.belbezo.facilialib.domain.common.DefaultNamedObject;
import se.belbezo.facilialib.domain.valuecontainer.ArrayValueContainer;
import se.belbezo.facilialib.domain.valuecontainer.DefaultIndexList;
import se.belbezo.facilialib.domain.valuecontainer.DefaultValueContainer;
import se.belbezo.facilialib.domain.valuecontainer.IIndexList;
import se.belbezo.facilialib.domain.valuecontainer.IValueContainer;
import se.belbezo.facilialib.test.BelbezoLibTestCase;

public class TestValueContainer extends BelbezoLibTestCase{
	
	public void testCloneContainer() {
		DefaultNamedObject a = new DefaultNamedObject("a");
		DefaultNamedObject b = new DefaultNamedObject("b");
		IIndexList<Object> list = new DefaultIndexList<Object>("Hello",a,b);
		IValueContainer<Double,IIndexList<Object>> v = new DefaultValueContainer<>(list);
		
		v.setDefaultValue(0.1d);
		v.put(0.5, a);
		v.put(0.3, b);
		assertEquals(0.1, v.getDefaultValue(),0.00001d);
		// Called with no indices, getByInt gives the default 0.1 rather than either stored value.
		assertEquals(0.1, v.getByInt(),0.00001d);
		
		// The copy constructor must give a container equal to the source, first with one index
		// list and stored values.
		IValueContainer<Double,IIndexList<Object>> clone = new DefaultValueContainer<>(v);
		assertEquals(v, clone);
		
		// Second case: a container with no index lists, holding a single value put without
		// indices.
		v = new DefaultValueContainer<>();
		v.put(0.1);
		clone = new DefaultValueContainer<>(v);
		assertEquals(v, clone);
	}

	public void testIsScalar() {
		IValueContainer<Double,IIndexList<Object>> v;
		v = new DefaultValueContainer<>();
		assertTrue(v.isScalar());

		IIndexList<Object> list = new DefaultIndexList<Object>("Hello");
		v = new DefaultValueContainer<>(list);
		assertTrue(v.isScalar());

		// Per the asserts, one entry in the single list ends scalar state.
		list.add("Hej");
		assertFalse(v.isScalar());
		
		IIndexList<Object> list1 = new DefaultIndexList<Object>("Hello");
		IIndexList<Object> list2 = new DefaultIndexList<Object>("Hello");
		
		v = new DefaultValueContainer<>(list1,list2);
		assertTrue(v.isScalar());

		list1.add("Hej");
		// With two lists, growing only the first keeps the container scalar; it stops being scalar
		// once both lists have an entry.
		assertTrue(v.isScalar());

		list2.add("Hej");
		assertFalse(v.isScalar());

	}

	/**
	 * The array based container stores and reads values by index name, and its iterator's remove
	 * clears the value that next() returned, not the one after it.
	 */
	public void testArrayContainerByNames() {
		DefaultNamedObject a = new DefaultNamedObject("a");
		DefaultNamedObject b = new DefaultNamedObject("b");
		IIndexList<Object> list = new DefaultIndexList<Object>("Hello",a,b);
		IValueContainer<Double,IIndexList<Object>> v = new ArrayValueContainer<>(list);

		v.put(0.5, a);
		v.put(0.3, b);
		assertEquals(0.5, v.get(a),0.00001d);
		assertEquals(0.3, v.get(b),0.00001d);

		Iterator<Double> values = v.iterator();
		assertEquals(0.5, values.next(),0.00001d);
		values.remove();
		// After remove, get on a gives null and b still holds 0.3.
		assertNull(v.get(a));
		assertEquals(0.3, v.get(b),0.00001d);
	}
}
