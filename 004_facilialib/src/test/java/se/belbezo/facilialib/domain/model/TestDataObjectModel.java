/*
 * Checks that a data object model passes change events from the objects it holds to its own
 * property and vetoable listeners, counting the events on add and on a later subsystem change.
 */
package se.belbezo.facilialib.domain.model;

import java.beans.PropertyVetoException;

import junit.framework.TestCase;

import se.belbezo.facilialib.domain.common.DefaultDataObject;
import se.belbezo.facilialib.domain.common.DefaultSubSystem;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.common.ISubSystem;
import se.belbezo.facilialib.test.PropertyChangeEventCollector;
import se.belbezo.facilialib.test.VetoableChangeEventCollector;

public class TestDataObjectModel extends TestCase {
	public void testUpdate() throws PropertyVetoException {
		IDataObjectModel<IDataObject> model = new DataObjectModel<IDataObject>();

		PropertyChangeEventCollector propertyCollector = new PropertyChangeEventCollector();
		VetoableChangeEventCollector vetoableCollector = new VetoableChangeEventCollector();
		model.addPropertyChangeListener(propertyCollector);
		model.addVetoableChangeListener(vetoableCollector);
		
		ISubSystem subSystem = new DefaultSubSystem("Subbis");
		IDataObject a = new DefaultDataObject("Hej",subSystem);
		

		// Adding one object gives one property event and one vetoable event.
		model.add(a);
		assertEquals(1, propertyCollector.size());
		assertEquals(1, vetoableCollector.size());
		
		a.setSubSystem(new DefaultSubSystem("Snabbis"));
		
		// Counts are cumulative: moving the object to a new subsystem adds two property events and
		// one vetoable event, even though the change is made on the object, not the model.
		assertEquals(3, propertyCollector.size());
		assertEquals(2, vetoableCollector.size());
		
	}
}
