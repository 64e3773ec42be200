/*
 * Placeholder IIndex that carries nothing but a name, made by DefaultIndexSource for each
 * non-empty index name it cannot resolve. Apart from the name, getId() and equals(), every method
 * is inert: getters return null or false, and setters, listener registration, validation and
 * visiting do nothing.
 */
package se.belbezo.facilialib.domain.parser;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Set;

import se.belbezo.facilialib.domain.IValidationListener;
import se.belbezo.facilialib.domain.common.DefaultNamedObject;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.domain.common.ICategory;
import se.belbezo.facilialib.domain.common.IIndex;
import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.facilialib.domain.common.ISubSystem;
import se.belbezo.facilialib.domain.common.ISymbol;
import se.belbezo.facilialib.domain.common.IUnit;
import se.belbezo.facilialib.domain.common.IVisitor;

public class UnidentifiedIndex extends DefaultNamedObject implements IIndex {

	/**
	 * The id is stored as the name, and getId() returns it unchanged, e.g. new
	 * UnidentifiedIndex("i").getId() is "i".
	 */
	public UnidentifiedIndex(String id) {
		super(id);
	}

	@Override
	public boolean equals(Object o) {
		// Null and any object that is not an UnidentifiedIndex are unequal; only then does
		// DefaultNamedObject's equals decide. From this side, a resolved index never equals the
		// placeholder, even with the same name.
		if (o == null) {
			return false;
		} else if (o instanceof UnidentifiedIndex == false) {
			return false;
		} else {
			return super.equals(o);
		}
	}

	/**
	 * Listeners passed here are not stored, so they never receive events from this object.
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener p) {
	}

	@Override
	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener p) {
	}

	@Override
	public void addVetoableChangeListener(VetoableChangeListener p) {
	}

	@Override
	public void addVetoableChangeListener(String propertyName,
			VetoableChangeListener p) {
	}

	/**
	 * Descriptive getters return null, so callers must null-check author, category, unit, symbol,
	 * subsystem and the like before use.
	 */
	@Override
	public String getAuthor() {
		return null;
	}

	@Override
	public java.lang.Boolean getBoolean(String key) {
		return null;
	}

	@Override
	public ICategory getCategory() {
		return null;
	}

	@Override
	public String getComment() {
		return null;
	}

	@Override
	public Double getDouble(String key) {
		return null;
	}

	@Override
	public String getFullName() {
		return null;
	}

	@Override
	public String getId() {
		return getName();
	}

	@Override
	public Integer getInteger(String key) {
		return null;
	}

	@Override
	public Object getProperty(String key) {
		return null;
	}

	/**
	 * Null rather than an empty set, so iterating the result without a check throws
	 * NullPointerException.
	 */
	@Override
	public Set<String> getPropertyKeys() {
		return null;
	}

	@Override
	public String getString(String key) {
		return null;
	}

	@Override
	public ISubSystem getSubSystem() {
		return null;
	}

	@Override
	public ISymbol getSymbol() {
		return null;
	}

	@Override
	public String getURL() {
		return null;
	}

	@Override
	public IUnit getUnit() {
		return null;
	}

	/**
	 * Every state flag reads false, whatever the setters below were given.
	 */
	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean isImplicitlyEnabled() {
		return false;
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener p) {
	}

	@Override
	public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener p) {
	}

	@Override
	public void removeVetoableChangeListener(VetoableChangeListener p) {
	}

	@Override
	public void removeVetoableChangeListener(String propertyName,
			VetoableChangeListener p) {
	}

	/**
	 * Setters keep nothing, so a following getter still returns null or false.
	 */
	@Override
	public void setAuthor(String author) {
	}

	@Override
	public void setCategory(ICategory category) {
	}

	@Override
	public void setComment(String comment) {
	}

	@Override
	public void setEditable(boolean editable) {
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	@Override
	public void setFullName(String fullName) {
	}

	/**
	 * Declared with PropertyVetoException to match the interface, but the empty body never throws
	 * it.
	 */
	@Override
	public void setGUID(GUID id) throws PropertyVetoException {
	}

	@Override
	public void setProperty(String key, Object value) {
	}

	@Override
	public void setSubSystem(ISubSystem subSystem) throws PropertyVetoException {
	}

	@Override
	public void setSymbol(ISymbol symbol) {
	}

	@Override
	public void setURL(String url) {
	}

	@Override
	public void setUnit(IUnit unit) {
	}

	/**
	 * The visitor is not called back, so a visit passes over this object.
	 */
	@Override
	public void accept(IVisitor v) {
	}

	@Override
	public void addNotify() {
	}

	/**
	 * No GUID, so two placeholders cannot be told apart by GUID; only the name in getId()
	 * separates them.
	 */
	@Override
	public GUID getGUID() {
		return null;
	}

	@Override
	public IModelNode getParent() {
		return null;
	}

	@Override
	public void removeNotify() {
	}

	@Override
	public void setParent(IModelNode parent) {
	}

	/**
	 * Validation gives no result and no severity, isValidated() stays false, and listeners and
	 * results passed in are dropped.
	 */
	@Override
	public ValidationResult getValidationResult() {
		return null;
	}

	@Override
	public Severity getValidationState() {
		return null;
	}

	@Override
	public void invalidate() {
	}

	@Override
	public boolean isValidated() {
		return false;
	}

	@Override
	public void removeValidationListener(IValidationListener l) {
	}

	@Override
	public void setValidationListener(IValidationListener l) {
	}

	@Override
	public void setValidationResult(ValidationResult result) {
	}

	@Override
	public boolean isImplicitlyVisible() {
		return false;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void setVisible(boolean visible) {
	}

	@Override
	public void addUserDefinedPropertyKey(String key) {
	}

	/**
	 * Null like getPropertyKeys(), and added keys are not remembered, so
	 * isUserDefinedPropertyKey() stays false.
	 */
	@Override
	public Set<String> getUserDefinedPropertyKeys() {
		return null;
	}

	@Override
	public boolean isUserDefinedPropertyKey(String key) {
		return false;
	}

	@Override
	public void removeUserDefinedPropertyKey(String key) {
	}

}
