/*
 * Makes a listenable list of index elements that is also a model data object. Element storage and
 * element events come from DefaultListenableList, while identity, naming, metadata, properties,
 * visibility, enablement and validation state are forwarded to one DataObjectDelegate built with
 * this list as its owner. Listener registration and removal go to both sides, so one listener
 * hears list changes and data-object changes alike. Equality and hash code are the delegate's, not
 * the elements'.
 */
package se.belbezo.facilialib.domain.valuecontainer;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Set;

import se.belbezo.facilialib.collections.DefaultListenableList;
import se.belbezo.facilialib.domain.IValidationListener;
import se.belbezo.facilialib.domain.ValidatableDelegate;
import se.belbezo.facilialib.domain.common.DataObjectDelegate;
import se.belbezo.facilialib.domain.common.DomainUtil;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.domain.common.ICategory;
import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.facilialib.domain.common.ISubSystem;
import se.belbezo.facilialib.domain.common.ISymbol;
import se.belbezo.facilialib.domain.common.IUnit;
import se.belbezo.facilialib.domain.common.IVisitor;
import se.belbezo.facilialib.domain.model.DataObjectModel;

public class DefaultIndexList<T> extends DefaultListenableList<T> implements IIndexList<T> {

	DataObjectDelegate dataObjectDelegate;

	ValidatableDelegate delegate;

	DataObjectModel<?> parent;

	/**
	 * Copies both the data-object state and the elements from the given list; a vetoed change is
	 * only printed, so construction still completes.
	 */
	public DefaultIndexList(IIndexList<?> l) {
		dataObjectDelegate = new DataObjectDelegate(this);
		try {
			update(l);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Editability and the symbol are held by the delegate.
	 */
	public boolean isEditable() {
		return dataObjectDelegate.isEditable();
	}

	public void setEditable(boolean editable) {
		dataObjectDelegate.setEditable(editable);			
	}

	public ISymbol getSymbol() {
		return dataObjectDelegate.getSymbol();			
	}

	public void setSymbol(ISymbol symbol) {
		dataObjectDelegate.setSymbol(symbol);			
	}

	public DefaultIndexList(String name) {
		// Casts null to T[] so the array itself is null, not an array holding one null; this
		// creates an empty list.
		this(name,(T[])null);
	}
	
	public DefaultIndexList(String name, T... indices) {
		this(null,name,indices);
	}
	
	/**
	 * The GUID may be null, as the name-only constructors pass it. A null element array leaves the
	 * list empty, and otherwise the elements are added one at a time in order.
	 */
	public DefaultIndexList(GUID guid, String name, T... indices) {
		dataObjectDelegate = new DataObjectDelegate(guid,name,this);
		if (indices!=null)
			for (T n : indices) {
				add(n);
			}
	}

	/**
	 * Searches this list through DomainUtil.getByToString with the given name.
	 */
	public T getByName(String name) {
		return DomainUtil.getByToString(name, this);
	}
	
	@Override
	public String toString() {
		return dataObjectDelegate.toString();
	}

	/**
	 * Ordering follows the delegate, so lists are ranked as data objects rather than by their
	 * contents.
	 */
	public int compareTo(Object other) {
		return dataObjectDelegate.compareTo(other);
	}

	/**
	 * The listener goes to both the list and the delegate, so removal must also go through this
	 * class to detach it from both.
	 */
	public void addPropertyChangeListener(PropertyChangeListener p) {
		super.addPropertyChangeListener(p);
		
		dataObjectDelegate.addPropertyChangeListener(p);
	}

	/**
	 * Identity and descriptive fields such as the GUID, author, comment, names, parent, subsystem
	 * and URL are read from the delegate.
	 */
	public GUID getGUID() {
		return dataObjectDelegate.getGUID();
	}

	public void setGUID(GUID guid) throws PropertyVetoException {
		dataObjectDelegate.setGUID(guid);
	}

	public String getAuthor() {
		return dataObjectDelegate.getAuthor();		
	}

	public String getComment() {
		return dataObjectDelegate.getComment();		
	}

	public String getFullName() {
		return dataObjectDelegate.getFullName();		
	}

	public String getId() {
		return dataObjectDelegate.getId();		
	}

	public IModelNode getParent() {
		return dataObjectDelegate.getParent();		
	}

	public String getName() {
		return dataObjectDelegate.getName();		
	}

	public ISubSystem getSubSystem() {
		return dataObjectDelegate.getSubSystem();		
	}

	@Deprecated
	public IUnit getUnit() {
		return dataObjectDelegate.getUnit();		
	}

	public String getURL() {
		return dataObjectDelegate.getURL();		
	}

	public void removePropertyChangeListener(PropertyChangeListener p) {
		super.removePropertyChangeListener(p);
		dataObjectDelegate.removePropertyChangeListener(p);
	}

	public void setAuthor(String author) {
		dataObjectDelegate.setAuthor(author);
	}

	public void setComment(String comment) {
		dataObjectDelegate.setComment(comment);
	}

	public void setFullName(String fullName) {
		dataObjectDelegate.setFullName(fullName);
	}

	public void setParent(IModelNode parent) {
		dataObjectDelegate.setParent(parent);
	}

	/**
	 * Renaming and changing the subsystem can be vetoed through the delegate, which is why these
	 * setters declare PropertyVetoException.
	 */
	public void setName(String name) throws PropertyVetoException {
		dataObjectDelegate.setName(name);
	}

	public void setSubSystem(ISubSystem subSystem)
			throws PropertyVetoException {
		dataObjectDelegate.setSubSystem(subSystem);
	}


	@Deprecated
	public void setUnit(IUnit unit) {
		dataObjectDelegate.setUnit(unit);
	}

	public void setURL(String url) {
		dataObjectDelegate.setURL(url);
	}

	public ICategory getCategory() {
		return dataObjectDelegate.getCategory();
	}

	public void accept(IVisitor v) {
		dataObjectDelegate.accept(v);
	}

	public void update(Object o) throws PropertyVetoException {
		update(o,true);		
	}
	
	/**
	 * Objects that are not index lists are ignored. The delegate state is copied first, and with
	 * updateIndices the elements are replaced by clearing the list and adding all of the source's
	 * elements, unchecked against T.
	 */
	public void update(Object o, boolean updateIndices) throws PropertyVetoException {
		if (o instanceof IIndexList) {
			IIndexList<?> i = (IIndexList<?>)o;
			dataObjectDelegate.update(o);			
			if (updateIndices) {
				clear();
				addAll((IIndexList<T>)i);
			}

		}		
	}

	/**
	 * Named registrations are mirrored on both sides, as with the unnamed form.
	 */
	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener p) {
		super.addPropertyChangeListener(propertyName, p);
		dataObjectDelegate.addPropertyChangeListener(propertyName,p);
	}

	/**
	 * Vetoable listeners are mirrored as well, so one listener is consulted by both the list and
	 * the delegate.
	 */
	public void addVetoableChangeListener(String propertyName,
			VetoableChangeListener p) {
		super.addVetoableChangeListener(propertyName, p);
		dataObjectDelegate.addVetoableChangeListener(propertyName,p);		
	}

	public void addVetoableChangeListener(VetoableChangeListener p) {
		super.addVetoableChangeListener(p);
		dataObjectDelegate.addVetoableChangeListener(p);
	}

	public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener p) {
		super.removePropertyChangeListener(propertyName, p);
		dataObjectDelegate.removePropertyChangeListener(propertyName,p);
	}

	public void removeVetoableChangeListener(String propertyName,
			VetoableChangeListener p) {
		super.removeVetoableChangeListener(propertyName, p);
		dataObjectDelegate.removeVetoableChangeListener(propertyName,p);
	}

	public void removeVetoableChangeListener(VetoableChangeListener p) {
		super.removeVetoableChangeListener(p);
		dataObjectDelegate.removeVetoableChangeListener(p);
	}

	/**
	 * Equality does not look at the elements, so two lists with equal elements are not equal for
	 * that reason alone; hashCode comes from the same source so the two stay consistent.
	 */
	public boolean equals(Object o) {
		return dataObjectDelegate.equals(o);
	}

	public int hashCode() {
		return dataObjectDelegate.hashCode();
	}

	/**
	 * Visibility and enablement, including their implicit forms, come from the delegate.
	 */
	public boolean isImplicitlyVisible() {
		return dataObjectDelegate.isImplicitlyVisible();
	}

	public boolean isVisible() {
		return dataObjectDelegate.isVisible();
	}

	public void setVisible(boolean visible) {
		dataObjectDelegate.setVisible(visible);
	}

	public boolean isImplicitlyEnabled() {
		return dataObjectDelegate.isImplicitlyEnabled();
	}

	public void setEnabled(boolean enabled) {
		dataObjectDelegate.setEnabled(enabled);
	}

	public boolean isEnabled() {	
		return dataObjectDelegate.isEnabled();
	}

	public void setCategory(ICategory category) {
		dataObjectDelegate.setCategory(category);
	}

	/**
	 * Validation state lives in the delegate; the list contents take no part in it here.
	 */
	public ValidationResult getValidationResult() {
		return dataObjectDelegate.getValidationResult();
	}

	public Severity getValidationState() {
		return dataObjectDelegate.getValidationState();
	}

	public void invalidate() {
		dataObjectDelegate.invalidate();
	}

	public boolean isValidated() {
		return dataObjectDelegate.isValidated();
	}

	public void removeValidationListener(IValidationListener l) {
		dataObjectDelegate.removeValidationListener(l);
	}

	public void setValidationListener(IValidationListener l) {
		dataObjectDelegate.setValidationListener(l);
	}

	public void setValidationResult(ValidationResult result) {
		dataObjectDelegate.setValidationResult(result);
	}

	/**
	 * addNotify and removeNotify are passed on unchanged to the delegate.
	 */
	public void addNotify() {
		dataObjectDelegate.addNotify();
	}

	public void removeNotify() {
		dataObjectDelegate.removeNotify();
	}

	/**
	 * Typed property reads go to the delegate's property store, keyed by name.
	 */
	public Boolean getBoolean(String key) {
		return dataObjectDelegate.getBoolean(key);
	}

	public Double getDouble(String key) {
		return dataObjectDelegate.getDouble(key);
	}

	public Integer getInteger(String key) {
		return dataObjectDelegate.getInteger(key);
	}

	public Object getProperty(String key) {
		return dataObjectDelegate.getProperty(key);
	}

	public Set<String> getPropertyKeys() {
		return dataObjectDelegate.getPropertyKeys();
	}

	public String getString(String key) {
		return dataObjectDelegate.getString(key);
	}

	public void setProperty(String key, Object value) {
		dataObjectDelegate.setProperty(key,value);
	}

	/**
	 * User-defined property keys are kept by the delegate, which may reject a key with
	 * IllegalArgumentException, as declared.
	 */
	public void addUserDefinedPropertyKey(String s)
			throws IllegalArgumentException {
		dataObjectDelegate.addUserDefinedPropertyKey(s);		
	}

	public Set<String> getUserDefinedPropertyKeys() {
		return dataObjectDelegate.getUserDefinedPropertyKeys();
	}

	public boolean isUserDefinedPropertyKey(String key) {
		return dataObjectDelegate.isUserDefinedPropertyKey(key);
	}

	public void removeUserDefinedPropertyKey(String s) {
		dataObjectDelegate.removeUserDefinedPropertyKey(s);		
	}

}
