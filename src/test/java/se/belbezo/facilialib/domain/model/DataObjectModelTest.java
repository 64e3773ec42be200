package se.belbezo.facilialib.domain.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.jgoodies.validation.ValidationResult;

import se.belbezo.facilialib.domain.IValidationListener;
import se.belbezo.facilialib.domain.common.DefaultDataObject;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.valuecontainer.DefaultIndexList;
import se.belbezo.facilialib.domain.valuecontainer.DefaultValueContainer;
import se.belbezo.facilialib.domain.valuecontainer.IIndexList;

public class DataObjectModelTest {

	/**
	 * Adding, renaming, editing and removing an object are each told to the model's listeners,
	 * and each change drops the validation result of the model, which tells its validation
	 * listener.
	 */
	@Test
	public void theModelTellsItsListenersOfEachChange() throws PropertyVetoException {
		DataObjectModel<IDataObject> model = new DataObjectModel<IDataObject>();
		final List<String> events = new ArrayList<String>();
		model.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				events.add(e.getPropertyName());
			}
		});
		final int[] invalidated = new int[1];
		model.setValidationListener(new IValidationListener() {
			public void invalidated(Object source) {
				invalidated[0]++;
			}
		});
		model.setValidationResult(new ValidationResult());
		assertTrue(model.isValidated());

		IDataObject a = new DefaultDataObject("a");
		model.add(a);
		assertSame(model, a.getParent());
		assertFalse(model.isValidated());
		assertEquals(1, invalidated[0]);

		a.setName("b");
		assertSame(a, model.getByName("b"));
		assertTrue(model.isValidName("a"));
		assertTrue(events.contains("name"));

		// an edit of the object drops its result and the model's
		a.setValidationResult(new ValidationResult());
		model.setValidationResult(new ValidationResult());
		a.setComment("edited");
		assertFalse(a.isValidated());
		assertFalse(model.isValidated());
		assertEquals(2, invalidated[0]);

		events.clear();
		model.remove(a);
		assertEquals("[elements]", events.toString());
		assertNull(a.getParent());
		assertEquals(3, invalidated[0]);
		a.setComment("after removal");
		assertEquals(3, invalidated[0]);
	}

	/**
	 * Setting a property to a value equal to the one it holds is no change: the object and its
	 * model keep their validation results.
	 */
	@Test
	public void anEqualValueKeepsTheValidationResult() {
		DataObjectModel<IDataObject> model = new DataObjectModel<IDataObject>();
		IDataObject a = new DefaultDataObject("a");
		model.add(a);
		a.setComment("same");
		a.setValidationResult(new ValidationResult());
		model.setValidationResult(new ValidationResult());
		a.setComment(new String("same"));
		assertTrue(a.isValidated());
		assertTrue(model.isValidated());
	}

	/**
	 * A rename that a listener of the model vetoes is undone, and an object can be in the model
	 * only once.
	 */
	@Test
	public void aVetoOrADuplicateIsRefused() throws PropertyVetoException {
		DataObjectModel<IDataObject> model = new DataObjectModel<IDataObject>();
		IDataObject a = new DefaultDataObject("a");
		model.add(a);
		model.addVetoableChangeListener(new VetoableChangeListener() {
			public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {
				if ("name".equals(e.getPropertyName()))
					throw new PropertyVetoException("no renames", e);
			}
		});
		try {
			a.setName("b");
			fail("The veto was ignored");
		} catch (PropertyVetoException expected) {
		}
		assertEquals("a", a.getName());
		try {
			model.add(a);
			fail("The object was added twice");
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(1, model.size());
	}

	/**
	 * A value container follows its index list: a renamed index keeps its value, a removed one
	 * loses it, and a name outside the list is refused.
	 */
	@Test
	public void aValueContainerFollowsItsIndexList() {
		IIndexList<String> list = new DefaultIndexList<String>("list", "a", "b");
		DefaultValueContainer<Double, IIndexList<String>> values = new DefaultValueContainer<Double, IIndexList<String>>(list);
		values.put(1.0, "a");
		values.put(2.0, "b");

		list.set(0, "c");
		assertEquals(1.0, values.get("c"), 0);
		assertNull(values.get("a"));
		list.remove("b");
		assertNull(values.get("b"));
		assertEquals(1, values.getValues().size());
		try {
			values.put(3.0, "x");
			fail("A name outside the index list was taken");
		} catch (IllegalArgumentException expected) {
		}
	}
}
