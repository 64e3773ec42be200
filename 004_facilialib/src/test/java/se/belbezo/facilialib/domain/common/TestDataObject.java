package se.belbezo.facilialib.domain.common;

import java.beans.PropertyVetoException;

import junit.framework.TestCase;

import se.belbezo.facilialib.test.PropertyChangeEventCollector;

public class TestDataObject extends TestCase {
	/**
	 * An id is the dotted path of names from the root sub-system down to the object, and it
	 * follows renames and re-parenting of any ancestor.
	 */
	public void testChangeSubSystemName() {
		ISubSystem root = new DefaultSubSystem("Regiss\ufffdr");
		ISubSystem sub = new DefaultSubSystem("Torsten",root);

		IDataObject d = new DefaultDataObject("Flinck", sub);
		assertEquals("Regiss\ufffdr.Torsten.Flinck", d.getId());

		// Exceptions from setName and setSubSystem are swallowed, so a failed rename only shows up
		// in the assertions that follow.
		try {
			sub.setName("Ruben");
		} catch (Exception e) {
		}
		assertEquals("Regiss\ufffdr.Ruben.Flinck", d.getId());

		try {
			root.setName("Brandman");
		} catch (Exception e) {
		}
		assertEquals("Brandman.Ruben", sub.getId());
		assertEquals("Brandman.Ruben.Flinck", d.getId());

		try {
			// With no parent, the sub-system becomes a root and its name alone is its id.
			sub.setSubSystem(null);
		} catch (Exception e) {
		}
		assertEquals("Ruben", sub.getId());
		assertEquals("Ruben.Flinck", d.getId());
	}

	/**
	 * Implicitly enabled means enabled along with every ancestor. An event fires only on objects
	 * whose effective state changes, with the changed object first and its descendants after it.
	 */
	public void testImplicitlyEnabled() throws PropertyVetoException {
		PropertyChangeEventCollector collector = new PropertyChangeEventCollector();

		ISubSystem root = new DefaultSubSystem("Regiss\ufffdr");
		ISubSystem sub = new DefaultSubSystem("Torsten",root);

		IDataObject d = new DefaultDataObject("Flinck", sub);

		// Listen to the implicitly-enabled property
		root.addPropertyChangeListener("implicitly-enabled", collector);
		sub.addPropertyChangeListener("implicitly-enabled", collector);
		d.addPropertyChangeListener("implicitly-enabled", collector);

		// Now disable the sub-system..
		sub.setEnabled(false);
		// pop returns events in the order they were fired: sub first, then its data object.
		assertEquals(sub, collector.pop().getSource());
		assertEquals(d, collector.pop().getSource());

		assertTrue(root.isImplicitlyEnabled());
		assertFalse(sub.isImplicitlyEnabled());
		assertFalse(d.isImplicitlyEnabled());

		// ...and disable the root system. Only the root should trigger an
		// event since the sub-object is already disabled...
		root.setEnabled(false);
		assertEquals(root, collector.pop().getSource());
		assertFalse(root.isImplicitlyEnabled());
		assertFalse(sub.isImplicitlyEnabled());
		assertFalse(d.isImplicitlyEnabled());
		
		// Now enable the sub-system. Should not trigger any event since
		// the parent sub-system is still disabled..
		sub.setEnabled(true);
		// Enabling sub while root is disabled changes no effective state, so no event fires.
		assertEquals(0,collector.size());
		assertFalse(root.isImplicitlyEnabled());
		assertFalse(sub.isImplicitlyEnabled());
		assertFalse(d.isImplicitlyEnabled());
		
		// ...and disable the sub-system. should not trigger any event again.
		sub.setEnabled(false);
		assertEquals(0,collector.size());
		assertFalse(root.isImplicitlyEnabled());
		assertFalse(sub.isImplicitlyEnabled());
		assertFalse(d.isImplicitlyEnabled());
		
		// Now enable the root system. Should give only one event since the 
		// child is still not enabled.
		root.setEnabled(true);
		assertEquals(root,collector.pop().getSource());
		
		assertTrue(root.isImplicitlyEnabled());
		assertFalse(sub.isImplicitlyEnabled());
		assertFalse(d.isImplicitlyEnabled());

		// Now enable the sub system. Should be two more events.
		sub.setEnabled(true);
		assertEquals(sub,collector.pop().getSource());
		assertEquals(d,collector.pop().getSource());

		assertTrue(root.isImplicitlyEnabled());
		assertTrue(sub.isImplicitlyEnabled());
		assertTrue(d.isImplicitlyEnabled());
		
		// Now disable the sub-system again.
		sub.setEnabled(false);
		assertTrue(root.isImplicitlyEnabled());
		assertFalse(sub.isImplicitlyEnabled());
		assertFalse(d.isImplicitlyEnabled());

		collector.clear();
		// Finally, reset the subsystem and see if we get the implied event..
		d.setSubSystem(root);
		assertEquals("implicitly-enabled",collector.pop().getPropertyName());
		
		assertTrue(d.isImplicitlyEnabled());
		assertEquals(0,collector.size());
	}

	/**
	 * This mirrors testImplicitlyEnabled for the visible flag and the "implicitly-visible"
	 * property.
	 */
	public void testImplicitlyVisible() throws PropertyVetoException {
		PropertyChangeEventCollector collector = new PropertyChangeEventCollector();

		ISubSystem root = new DefaultSubSystem("Regiss\ufffdr");
		ISubSystem sub = new DefaultSubSystem("Torsten",root);

		IDataObject d = new DefaultDataObject("Flinck", sub);

		// Listen to the implicitly-visible property
		root.addPropertyChangeListener("implicitly-visible", collector);
		sub.addPropertyChangeListener("implicitly-visible", collector);
		d.addPropertyChangeListener("implicitly-visible", collector);

		// Now hide the sub-system..
		sub.setVisible(false);
		assertEquals(sub, collector.pop().getSource());
		assertEquals(d, collector.pop().getSource());

		assertTrue(root.isImplicitlyVisible());
		assertFalse(sub.isImplicitlyVisible());
		assertFalse(d.isImplicitlyVisible());

		// ...and hide the root system. Only the root should trigger an
		// event since the sub-object is already hidden...
		root.setVisible(false);
		assertEquals(root, collector.pop().getSource());
		assertFalse(root.isImplicitlyVisible());
		assertFalse(sub.isImplicitlyVisible());
		assertFalse(d.isImplicitlyVisible());
		
		// Now show the sub-system. Should not trigger any event since
		// the parent sub-system is still hidden..
		sub.setVisible(true);
		assertEquals(0,collector.size());
		assertFalse(root.isImplicitlyVisible());
		assertFalse(sub.isImplicitlyVisible());
		assertFalse(d.isImplicitlyVisible());
		
		// ...and hide the sub-system. should not trigger any event again.
		sub.setVisible(false);
		assertEquals(0,collector.size());
		assertFalse(root.isImplicitlyVisible());
		assertFalse(sub.isImplicitlyVisible());
		assertFalse(d.isImplicitlyVisible());
		
		// Now show the root system. Should give only one event since the 
		// child is still not visible.
		root.setVisible(true);
		assertEquals(root,collector.pop().getSource());
		
		assertTrue(root.isImplicitlyVisible());
		assertFalse(sub.isImplicitlyVisible());
		assertFalse(d.isImplicitlyVisible());

		// Now show the sub system. Should be two more events.
		sub.setVisible(true);
		assertEquals(sub,collector.pop().getSource());
		assertEquals(d,collector.pop().getSource());

		assertTrue(root.isImplicitlyVisible());
		assertTrue(sub.isImplicitlyVisible());
		assertTrue(d.isImplicitlyVisible());
		
		// Now hide the sub-system again.
		sub.setVisible(false);
		assertTrue(root.isImplicitlyVisible());
		assertFalse(sub.isImplicitlyVisible());
		assertFalse(d.isImplicitlyVisible());

		collector.clear();
		// Finally, reset the subsystem and see if we get the implied event..
		d.setSubSystem(root);
		assertEquals("implicitly-visible",collector.pop().getPropertyName());
		
		assertTrue(d.isImplicitlyVisible());
		assertEquals(0,collector.size());
	}
}
