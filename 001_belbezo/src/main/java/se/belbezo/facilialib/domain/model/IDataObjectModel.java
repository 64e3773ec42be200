package se.belbezo.facilialib.domain.model;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.util.List;

import se.belbezo.facilialib.collections.IListenableList;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.facilialib.domain.common.IVisitor;

/**
 * Ordered collection of data objects that is itself a node in the model tree and exposes
 * bean-style listener registration.
 */
public interface IDataObjectModel<T extends IDataObject> extends IListenableList<T>, IModelNode {

	/**
	 * Returns a list of all the names of all objects
	 * 
	 * @return List of names
	 */
	@Deprecated
	public List<String> getNames();

	/**
	 * Returns the object with the given name
	 * 
	 * @param name
	 *            of object to return
	 * @return object with the name, null if no such object exists
	 */
	@Deprecated
	public T getByName(String name);

	/**
	 * Visitor handling per element is up to the implementation.
	 */
	public void accept(IVisitor visitor);

	/**
	 * Flag that listeners can read to tell interim changes from a final one; setting it fires
	 * nothing by itself.
	 */
	public void setValueAdjusting(boolean adjusting);

	public boolean isValueAdjusting();

	/**
	 * Listeners receive both list changes and changes relayed from the elements.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener);

	public void removePropertyChangeListener(PropertyChangeListener listener);

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

	public void addVetoableChangeListener(VetoableChangeListener listener);

	public void removeVetoableChangeListener(VetoableChangeListener listener);

	public void addVetoableChangeListener(String propertyName, VetoableChangeListener listener);

	public void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener);

}
