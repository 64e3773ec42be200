package se.belbezo.babar.domain.data;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import se.belbezo.babarlib.domain.data.EColumnType;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.util.ArrayUtil;

/**
 * 
 * ColumnImpl
 * 
 * A column implementation defines the columns properties as independent of any dataset and
 * contains name of the column and reference to column definition.
 */
public class ColumnImpl {

	private ColumnDefinition coldef;
	private String name;
	/**
	 * Each instance gets a fresh GUID that never changes. equals ignores it.
	 */
	private final GUID guid;
	private PropertyChangeSupport support = new PropertyChangeSupport(this); 

	public ColumnImpl(ColumnDefinition coldef, String name) {
		super();
		this.coldef = coldef;
		this.name = name;
		this.guid = new GUID();
	}
	
	public ColumnImpl( ColumnDefinition c) {
		this(c, c.getDefaultName());
	}
	/**
	 * @param coldef The coldef to set.
	 */
	public void setColdef(ColumnDefinition coldef) {
		this.coldef = coldef;
	}

	/**
	 * @return Returns the coldef.
	 */
	public ColumnDefinition getColdef() {
		return coldef;
	}
	/**
	 * hashCode is not overridden, so equal instances may hash differently in hash-based
	 * collections.
	 */
	public boolean equals(Object other) {
		if(!(other instanceof ColumnImpl)) {
			return false;
		}
		ColumnImpl that = (ColumnImpl)other;
		return getName().equals(that.getName()) &&
				getColdef().equals(that.getColdef());
	}

	public void setName(String name) {
		String old = getName();
		this.name = name;
		// Fires only when the old and new names differ, per PropertyChangeSupport.
		support.firePropertyChange(PROPERTY_NAME, old, name);
	}
	public static final String PROPERTY_NAME = "name";
	
	public String getName() {
		return name;
	}
	public String toString() {
		return this.name ;
	}
	/**
	 * @return true if the underlying column definition is computed
	 */
	public boolean isComputed() {
		return getColdef().getType() == EColumnType.TYPE_COMPUTED;
	}

	/**
	 * @return Returns the guid.
	 */
	public GUID getGUID() {
		return guid;
	}
	public void addPropertyChangedListener(String propertyName, PropertyChangeListener ul) {
		// Checks all registered listeners regardless of property, so one listener is registered
		// only once per column.
		if(ArrayUtil.indexOf(support.getPropertyChangeListeners(),ul) != -1) return;
		support.addPropertyChangeListener(propertyName, ul);
	}
	public void removePropertyChangeListener(String s, PropertyChangeListener ul) {
		support.removePropertyChangeListener(s, ul);
	} 
	public void removePropertyChangedListener(PropertyChangeListener pcl) {
		support.removePropertyChangeListener(pcl);		
	}
}
