package se.belbezo.facilialib.domain;

import se.belbezo.facilialib.domain.valuecontainer.DefaultIndexList;
import se.belbezo.facilialib.domain.valuecontainer.IIndexList;
import se.belbezo.facilialib.domain.valuecontainer.SymmetricValueContainer;
import se.belbezo.facilialib.test.BelbezoLibTestCase;

public class TestSymmetricValueContainer extends BelbezoLibTestCase {
	@SuppressWarnings({"unchecked","rawtypes"})
	public void testPutAndGet() {
		IIndexList<Object> a = new DefaultIndexList<Object>("Hej", 1, 2, 3, 4,
				5);
		IIndexList<Object> b = new DefaultIndexList<Object>("D\ufffd", "a", "b", "c");
		// Raw constructor call, hence the suppressed unchecked and rawtypes warnings on the
		// method.
		SymmetricValueContainer<Double, ?> values = new SymmetricValueContainer(
				a, b);
		Double value = 43.0;
		// The first index, 3, is taken from list a and the second, "b", from list b.
		values.put(value, 3, "b");
		// The container is symmetric, so the order of the indices does not matter
		assertSame(values.get("b", 3), values.get(3, "b"));
	}

	/**
	 * A renamed index moves its values to the new name, also where the name is not first in the
	 * stored (sorted) key, as "x" behind 1 here.
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	public void testRenameIndex() {
		IIndexList<Object> a = new DefaultIndexList<Object>("Hej", "x", "y");
		IIndexList<Object> b = new DefaultIndexList<Object>("Du", 1, 2);
		SymmetricValueContainer<Double, ?> values = new SymmetricValueContainer(
				a, b);
		values.put(43.0, "x", 1);
		a.set(0, "z");
		assertEquals(43.0, values.get("z", 1));
		assertNull(values.get("x", 1));
	}
}
