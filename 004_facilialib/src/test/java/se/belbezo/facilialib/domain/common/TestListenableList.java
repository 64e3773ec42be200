package se.belbezo.facilialib.domain.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import junit.framework.TestCase;

import se.belbezo.facilialib.collections.DefaultListenableList;
import se.belbezo.facilialib.collections.IListenableList;
import se.belbezo.facilialib.test.PropertyChangeEventCollector;
import se.belbezo.facilialib.util.EventUtil;

public class TestListenableList extends TestCase {
	/**
	 * Each change of the elements, also through add(Object) and clear(), comes as one "elements"
	 * event that EventUtil reads as an addition, replacement, swap or removal.
	 */
	public void testEvents() {
		IListenableList<String> list = new DefaultListenableList<String>();
		PropertyChangeEventCollector collector = new PropertyChangeEventCollector();
		list.addPropertyChangeListener(collector);

		list.add("a");
		list.add("b");
		assertTrue(EventUtil.isAdded(collector.pop()));
		// After this the list is [c, b]; "a" at index 0 is replaced.
		list.set(0, "c");
		assertTrue(EventUtil.isReplace(collector.pop()));
		// The swap is by value, so [c, b] becomes [b, c], as the next two lines check.
		list.swap("c", "b");
		assertTrue(EventUtil.isSwap(collector.pop()));
		assertEquals("b", list.get(0));
		assertEquals("c", list.get(1));
		// clear() removes the two elements one at a time
		list.clear();
		assertTrue(EventUtil.isRemoved(collector.pop()));
		assertTrue(EventUtil.isRemoved(collector.pop()));
		assertTrue(list.isEmpty());
	}

	/**
	 * A vetoed addition leaves the list as it was and tells no property listener.
	 */
	public void testVeto() {
		IListenableList<String> list = new DefaultListenableList<String>();
		PropertyChangeEventCollector collector = new PropertyChangeEventCollector();
		list.addPropertyChangeListener(collector);
		list.addVetoableChangeListener(new VetoableChangeListener() {
			public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
				if ("x".equals(evt.getNewValue()))
					throw new PropertyVetoException("no x", evt);
			}
		});
		list.add("a");
		// A veto reaches the caller as an IllegalArgumentException, not as a
		// PropertyVetoException.
		try {
			list.add("x");
			fail("The veto was ignored");
		} catch (IllegalArgumentException e) {
		}
		assertEquals(1, list.size());
		// The one event is from adding "a"; nothing was popped, so the vetoed addition sent none.
		assertEquals(1, collector.size());
	}
}
