/*
 * Keeps its elements in a private ArrayList and lets listeners follow and refuse changes.
 * AbstractList sends add(T), clear and iterator removal through the three indexed mutators, so
 * those report too, one event per element.
 */
package se.belbezo.facilialib.collections;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Array backed IListenableList. Every change goes through add(int, T), set and remove(int), which
 * first ask the vetoable listeners and then fire an indexed "elements" event. A veto stops the
 * change with an IllegalArgumentException.
 */
public class DefaultListenableList<T> extends AbstractList<T> implements IListenableList<T> {

	public static final String PROPERTY_ELEMENTS = "elements";

	private final List<T> elements = new ArrayList<T>();
	/**
	 * Listeners can register for every property or for "elements" alone; events carry this list as
	 * their source.
	 */
	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	/**
	 * Created with the first vetoable listener.
	 */
	protected VetoableChangeSupport vetoSupport;

	@Override
	public T get(int index) {
		return elements.get(index);
	}

	@Override
	public int size() {
		return elements.size();
	}

	@Override
	public void add(int index, T value) {
		// A veto throws here, before the element list is touched, so a refused add leaves the list
		// as it was. The event's old value is null for an add, and its new value is null for a
		// remove.
		fireVetoableChange(null, value);
		elements.add(index, value);
		changeSupport.fireIndexedPropertyChange(PROPERTY_ELEMENTS, index, null, value);
	}

	@Override
	public T set(int index, T value) {
		// Both supports skip their listeners when the old and new values are equal and non-null,
		// so setting an element equal to the current one asks no veto and fires no event.
		fireVetoableChange(elements.get(index), value);
		T old = elements.set(index, value);
		changeSupport.fireIndexedPropertyChange(PROPERTY_ELEMENTS, index, old, value);
		return old;
	}

	@Override
	public T remove(int index) {
		fireVetoableChange(elements.get(index), null);
		T old = elements.remove(index);
		changeSupport.fireIndexedPropertyChange(PROPERTY_ELEMENTS, index, old, null);
		return old;
	}

	/**
	 * Swaps the first occurrences of a and b without asking the veto listeners; both must be in
	 * the list.
	 */
	public void swap(T a, T b) {
		int indexA = elements.indexOf(a);
		int indexB = elements.indexOf(b);
		elements.set(indexA, b);
		elements.set(indexB, a);
		// Index -2 marks a swap rather than a change at one position, with a as the old value and
		// b as the new one.
		changeSupport.fireIndexedPropertyChange(PROPERTY_ELEMENTS, -2, a, b);
	}

	private void fireVetoableChange(T old, T value) {
		if (vetoSupport != null) {
			try {
				vetoSupport.fireVetoableChange(PROPERTY_ELEMENTS, old, value);
			} catch (PropertyVetoException e) {
				// The checked veto exception is rethrown unchecked because the List methods cannot
				// declare it; the original stays as the cause.
				throw new IllegalArgumentException(e.getMessage(), e);
			}
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(propertyName, listener);
	}

	public void addVetoableChangeListener(VetoableChangeListener listener) {
		// The veto support is created on the first registration; a removal before that does
		// nothing.
		if (vetoSupport == null)
			vetoSupport = new VetoableChangeSupport(this);
		vetoSupport.addVetoableChangeListener(listener);
	}

	public void removeVetoableChangeListener(VetoableChangeListener listener) {
		if (vetoSupport != null)
			vetoSupport.removeVetoableChangeListener(listener);
	}

	public void addVetoableChangeListener(String propertyName, VetoableChangeListener listener) {
		if (vetoSupport == null)
			vetoSupport = new VetoableChangeSupport(this);
		vetoSupport.addVetoableChangeListener(propertyName, listener);
	}

	public void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener) {
		if (vetoSupport != null)
			vetoSupport.removeVetoableChangeListener(propertyName, listener);
	}
}
