/*
 * Keeps a listenable list of data objects as a model node. Each element entering through add or
 * set gets this list as parent, an addNotify call and the relayer on its property and veto events,
 * and each element leaving through set or remove is unhooked in reverse. The relayer re-fires
 * child events through the list's own support, so listeners on the list hear about edits inside
 * elements. Every structural change calls invalidate, which hands off to a ValidatableDelegate
 * that holds the validation result and shares the parent and change support.
 */
package se.belbezo.facilialib.domain.model;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import se.belbezo.facilialib.collections.DefaultListenableList;
import se.belbezo.facilialib.domain.IValidateable;
import se.belbezo.facilialib.domain.IValidationListener;
import se.belbezo.facilialib.domain.ValidatableDelegate;
import se.belbezo.facilialib.domain.common.DomainUtil;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.facilialib.domain.common.IVisitor;

public class DataObjectModel<T extends IDataObject> extends DefaultListenableList<T> implements IDataObjectModel<T>,
		IValidateable {

	private static final long serialVersionUID = -1752898345750315574L;
	private boolean valueAdjusting;
	private IModelNode parent;
	/**
	 * One relayer instance serves every element, so the object registered on attach is the same
	 * one removed on detach.
	 */
	private final PropertyChangeRelayer relayer = new PropertyChangeRelayer();
	private ValidatableDelegate validatableDelegate;
	private final GUID guid = new GUID();

	public DataObjectModel() {
		this(null);
	}

	public DataObjectModel(IModelNode parent) {
		this.parent = parent;
		// The delegate gets the same changeSupport the relayer fires on, and setParent keeps its
		// parent in step with this one.
		validatableDelegate = new ValidatableDelegate(parent,changeSupport);
	}

	public GUID getGUID() {
		return guid;
	}

	@Override
	public void add(int index, T value) {
		// Uniqueness is checked with contains, that is by element equals, and a repeat throws
		// IllegalArgumentException.
		if (!canAdd(value))
			throw new IllegalArgumentException(value.getId() + " is not a unique id.");

		// Null elements are inserted without any hooks.
		if (value != null) {
			value.setParent(this);
			value.addNotify();
			value.addPropertyChangeListener(relayer);
			value.addVetoableChangeListener(relayer);
		}
		super.add(index, value);
		invalidate();
	}

	protected boolean canAdd(T value) {
		return !super.contains(value);
	}

	@Override
	public T set(int index, T value) {
		if (!canAdd(value)) {
			// Setting the element already at this index returns at once, with no list change and
			// no invalidation.
			if (get(index) == value) {
				return value;
			}
			throw new IllegalArgumentException(value.getId() + " is not a unique id.");
		}
		T old = get(index);
		// An element identical to the one it replaces is not hooked again, so it never holds two
		// relayer registrations.
		if (value != null && old != value) {
			value.setParent(this);
			value.addNotify();
			value.addPropertyChangeListener(relayer);
			value.addVetoableChangeListener(relayer);
		}
		super.set(index, value);
		// The replaced element is unhooked only after the list holds the new one, and only when it
		// really changed.
		if (old != null && old != value) {
			old.removePropertyChangeListener(relayer);
			old.removeVetoableChangeListener(relayer);
			old.removeNotify();
			old.setParent(null);
		}
		invalidate();
		return old;
	}

	public void update(T oldValue, T newValue) throws PropertyVetoException {
		// A veto thrown by update propagates and skips invalidate, leaving the validation state as
		// it was.
		oldValue.update(newValue);
		invalidate();
	}

	@Override
	public T remove(int index) {
		T old = get(index);
		if (old != null) {
			old.removePropertyChangeListener(relayer);
			old.removeVetoableChangeListener(relayer);
			old.removeNotify();
			old.setParent(null);
		}
		T removed = super.remove(index);
		invalidate();
		return removed;
	}

	public List<String> getNames() {
		return DomainUtil.getNames(this);
	}

	public T getByName(String name) {
		return DomainUtil.getByName(name, this);
	}

	public T getById(String id) {
		return DomainUtil.getById(id, this);
	}

	public T getByGUID(GUID guid) {
		return DomainUtil.getByGUID(guid, this);
	}

	public boolean isValidName(String name) {
		return null == getByName(name);
	}

	@Override
	public void setParent(IModelNode parent) {
		this.parent = parent;
		validatableDelegate.setParent(parent);
	}

	@Override
	public IModelNode getParent() {
		return parent;
	}

	@Override
	public void addNotify() {
		for (Iterator<T> it = iterator(); it.hasNext();) {
			IModelNode node = it.next();
			if (null != node) {
				node.addNotify();
			}
		}
	}

	@Override
	public void removeNotify() {
		for (Iterator<T> it = iterator(); it.hasNext();) {
			IModelNode node = it.next();
			if (null != node) {
				node.removeNotify();
			}
		}
	}

	public void accept(IVisitor visitor) {
		for (T d : this) {
			d.accept(visitor);
		}
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}

	@Override
	public void setValueAdjusting(boolean adjusting) {
		valueAdjusting = adjusting;
	}

	@Override
	public boolean isValueAdjusting() {
		return valueAdjusting;
	}

	@Override
	public ValidationResult getValidationResult() {
		return validatableDelegate.getValidationResult();
	}

	@Override
	public Severity getValidationState() {
		return validatableDelegate.getValidationState();
	}

	@Override
	public void invalidate() {
		validatableDelegate.invalidate();
	}

	@Override
	public boolean isValidated() {
		return validatableDelegate.isValidated();
	}

	public void setValidationResult(ValidationResult result) {
		validatableDelegate.setValidationResult(result);
	}

	/**
	 * Re-fires each attached element's events unchanged through the enclosing list's changeSupport
	 * and vetoSupport, so a veto from a list listener travels back as PropertyVetoException to the
	 * element that asked.
	 */
	private class PropertyChangeRelayer implements PropertyChangeListener, VetoableChangeListener, Serializable {

		private static final long serialVersionUID = -822191071446129594L;

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (null != changeSupport) {
				changeSupport.firePropertyChange(event);
			}
		}

		@Override
		public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
			if (null != vetoSupport) {
				vetoSupport.fireVetoableChange(evt);
			}
		}
	}

	@Override
	public void removeValidationListener(IValidationListener listener) {
		validatableDelegate.removeValidationListener(listener);
	}

	@Override
	public void setValidationListener(IValidationListener listener) {
		validatableDelegate.setValidationListener(listener);
	}

}
