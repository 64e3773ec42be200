package se.belbezo.facilialib.collections;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.util.List;

/**
 * A list that announces each change of its elements as an "elements" property event: an added
 * element comes as the new value, a removed one as the old value, a replaced one as both, and a
 * swap as an indexed event with index -2 (see EventUtil).
 */
public interface IListenableList<T> extends List<T> {

	/**
	 * Exchanges the places of two elements of the list.
	 */
	void swap(T a, T b);

	/**
	 * Receives every change event of the list, whatever its property name.
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Only events with this property name reach the listener; element changes carry the name
	 * "elements".
	 */
	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

	/**
	 * Vetoable listeners are asked before each change of the elements.
	 */
	void addVetoableChangeListener(VetoableChangeListener listener);

	void removeVetoableChangeListener(VetoableChangeListener listener);

	/**
	 * Asked only before changes of the named property.
	 */
	void addVetoableChangeListener(String propertyName, VetoableChangeListener listener);

	void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener);
}
