/*
 * Stands in for an inventory that could not be resolved by name. It keeps only the name (handed to
 * DefaultNamedObject) and a dimension. Every data, metadata, listener, validation and visibility
 * method answers null, false or 0, and every setter or listener registration does nothing.
 * ValueIterator.parseReferenceOrFunction checks for this type to decide whether a name with no
 * parentheses should instead resolve to a function of the same name.
 */
package se.belbezo.facilialib.domain.parser;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import se.belbezo.facilialib.domain.IValidationListener;
import se.belbezo.facilialib.domain.common.DefaultNamedObject;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.domain.common.ICategory;
import se.belbezo.facilialib.domain.common.IEntryDataObject;
import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.facilialib.domain.common.ISubSystem;
import se.belbezo.facilialib.domain.common.ISymbol;
import se.belbezo.facilialib.domain.common.IUnit;
import se.belbezo.facilialib.domain.common.IVisitor;
import se.belbezo.facilialib.domain.valuecontainer.IIndexList;

public class UnidentifiedInventory extends DefaultNamedObject implements
		IEntryDataObject<Object, IIndexList<?>> {

	public UnidentifiedInventory(String name) {
		// Delegates with dimension 0, so a name-only instance has the same dimension as one built
		// with an explicit 0.
		this(name, 0);
	}

	public UnidentifiedInventory(String name, int dimension) {
		super(name);
		// Kept in the package-private field declared further down; no method in this class reads
		// it back.
		this.dimension=dimension; 
	}
	
	/**
	 * Any lookup, with any number of indices, yields null, so a reference to this inventory never
	 * produces a value.
	 */
	public Object get(Object... indices) {
		return null;

	}

	public Object getByInt(int... indices) {
		return null;
	}

	public Object getDefaultValue() {
		return null;
	}

	public int getDimension() {
		return 0;
	}

	/**
	 * Both index-list accessors return null rather than an empty list or array, so callers must
	 * test for null before using the result.
	 */
	public IIndexList<?> getIndexList(int pDim) {
		return null;
	}

	public IIndexList<?>[] getIndexLists() {
		return null;
	}

	/**
	 * Name-to-position and position-to-name conversions both return null, whatever their
	 * arguments.
	 */
	public int[] getIndices(Object... names) {
		return null;
	}

	public Object[] getNames(int... indices) {
		return null;
	}

	public int getSize() {
		return 0;
	}

	int dimension;
	
	public Collection<Object> getValues() {
		return null;
	}

	public Object[] indexOf(Object pValue) {
		return null;
	}

	public boolean isScalar() {
		return false;
	}

	/**
	 * Returns null, not an empty iterator, so a caller that iterates without checking would hit a
	 * NullPointerException; the same holds for iterator() below.
	 */
	public Iterator<Object[]> iterateIndices() {
		return null;
	}

	/**
	 * Writes are discarded, so a later get still returns null.
	 */
	public void put(Object pValue, Object... indices) {
	}

	public void remove(Object... indices) {
	}

	public void setDefaultValue(Object pDefaultValue) {
	}

	public void setIndexList(int pDim, IIndexList<?> pIndexList) {
	}

	/**
	 * Varargs parameter with its own unchecked-warning suppression; the supplied lists are
	 * ignored.
	 */
	public void setIndexLists(@SuppressWarnings("unchecked")
	IIndexList<?>... pIndexList) {
	}

	public Iterator<Object> iterator() {
		return null;
	}

	
	/**
	 * Rejects null and any object that is not an UnidentifiedInventory before deferring to the
	 * inherited comparison, so it never equals some other kind of named object.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (!(o instanceof UnidentifiedInventory))
			return false;
		return super.equals(o);
	}

	/**
	 * Listeners are not stored, so no property or veto events ever reach them; the remove methods
	 * further down likewise have nothing to remove.
	 */
	public void addPropertyChangeListener(PropertyChangeListener pListener) {
	}

	public void addPropertyChangeListener(String pPropertyName,
			PropertyChangeListener pListener) {
	}

	public void addVetoableChangeListener(VetoableChangeListener pListener) {
	}

	public void addVetoableChangeListener(String pPropertyName,
			VetoableChangeListener pListener) {
	}

	public String getAuthor() {
		return null;
	}

	public Boolean getBoolean(String pName) {
		return null;
	}

	public ICategory getCategory() {
		return null;
	}

	public String getComment() {
		return null;
	}

	public Double getDouble(String pName) {
		return null;
	}

	public String getFullName() {
		return null;
	}

	/**
	 * The id is the inherited name rather than a GUID, since getGUID returns null.
	 */
	public String getId() {
		return this.getName();
	}

	public Integer getInteger(String pName) {
		return null;
	}

	public Object getProperty(String pKey) {
		return null;
	}

	public Set<String> getPropertyKeys() {
		return null;
	}

	public String getString(String pName) {
		return null;
	}

	public ISubSystem getSubSystem() {
		return null;
	}

	public ISymbol getSymbol() {
		return null;
	}

	public String getURL() {
		return null;
	}

	public IUnit getUnit() {
		return null;
	}

	/**
	 * Editable, enabled and implicitly enabled all report false.
	 */
	public boolean isEditable() {
		return false;
	}

	public boolean isEnabled() {
		return false;
	}

	public boolean isImplicitlyEnabled() {
		return false;
	}

	public void removePropertyChangeListener(PropertyChangeListener pListener) {
	}

	public void removePropertyChangeListener(String pPropertyName,
			PropertyChangeListener pListener) {
	}

	public void removeVetoableChangeListener(VetoableChangeListener pListener) {
	}

	public void removeVetoableChangeListener(String pPropertyName,
			VetoableChangeListener pListener) {
	}

	public void setAuthor(String pAuthor) {
	}

	public void setCategory(ICategory pCategory) {
	}

	public void setComment(String pComment) {
	}

	public void setEditable(boolean editable) {
	}

	public void setEnabled(boolean pEnable) {
	}

	public void setFullName(String pFullName) {
	}

	/**
	 * Declares PropertyVetoException but throws nothing and keeps no GUID.
	 */
	public void setGUID(GUID pGuid) throws PropertyVetoException {
	}

	public void setProperty(String pKey, Object pValue) {
	}

	public void setSubSystem(ISubSystem pSubSystem) throws PropertyVetoException {
	}

	public void setSymbol(ISymbol pSymbol) {
	}

	public void setURL(String pURL) {
	}

	public void setUnit(IUnit unit) {
	}

	/**
	 * The visitor receives no callback, so a traversal passes over this object without visiting
	 * it.
	 */
	public void accept(IVisitor pVisitor) {
	}

	public void addNotify() {
	}

	public GUID getGUID() {
		return null;
	}

	public IModelNode getParent() {
		return null;
	}

	public void removeNotify() {
	}

	public void setParent(IModelNode pParent) {
	}

	/**
	 * Validation state is absent: result and severity are null, isValidated is false and
	 * invalidate has no effect.
	 */
	public ValidationResult getValidationResult() {
		return null;
	}

	public Severity getValidationState() {
		return null;
	}

	public void invalidate() {
	}

	public boolean isValidated() {
		return false;
	}

	public void removeValidationListener(IValidationListener pValidationListener) {
	}

	public void setValidationListener(IValidationListener pValidationListener) {
	}

	public void setValidationResult(ValidationResult pResult) {
	}

	/**
	 * Always reports itself as hidden, both directly and implicitly; setVisible cannot change
	 * that.
	 */
	public boolean isImplicitlyVisible() {
		return false;
	}

	public boolean isVisible() {
		return false;
	}

	public void setVisible(boolean pVisible) {
	}

	/**
	 * User-defined property keys are not recorded: adding has no effect, the key set is null and
	 * every membership test is false.
	 */
	public void addUserDefinedPropertyKey(String pKey) {
	}

	public Set<String> getUserDefinedPropertyKeys() {
		return null;
	}

	public boolean isUserDefinedPropertyKey(String pKey) {
		return false;
	}

	public void removeUserDefinedPropertyKey(String pKey) {
	}

}
