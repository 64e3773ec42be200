package se.belbezo.babar.domain.data;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;

import se.belbezo.facilialib.domain.common.DefaultDataObject;

/**
 * 
 * ColumnFormat is a data definition, a definition of columns of data, without any actual values.
 * Declares column names, types and allowed values.
 */
public class ColumnFormat extends DefaultDataObject {


	/**
	 * Shared instance; adding columns to it affects every user of EMPTY.
	 */
	public static final ColumnFormat EMPTY = new ColumnFormat();

		
	ArrayList<ColumnImpl> defs;
	/**
	 * Always 0, so addColumn appends at the end.
	 */
	private final int nFixedCols = 0;
	private static final String PROPERTY_COLUMNS = "columns";

	public ColumnFormat() {
		this("Untitled");
	}
	public ColumnFormat(String name, ColumnImpl... columnImplementations) {
		super(name);
		defs = new ArrayList<ColumnImpl>();
		for(int i = 0 ; i < columnImplementations.length ; i++) {
			defs.add(columnImplementations[i]);
		}
		addListeners();
	}
	
	/**
	 * The copy shares the same ColumnImpl objects as the source, not copies of them. Listeners are
	 * registered on those shared columns.
	 */
	public ColumnFormat(ColumnFormat cloneColumnFormat) {
		try {
			setName(cloneColumnFormat.getName() + " clone");
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
		defs = new ArrayList<ColumnImpl>();
		defs.addAll(cloneColumnFormat.getColumnImplementations());
		addListeners();
	}
	/**
	 * A solution to the problem that objects always are compared by reference and not by value. 
	 * Returns true if the other column format has the same amount of columns with the same definitions 
	 * except from the name.
	 * @param other
	 */
	public boolean equalsColumns(Object other) {
		if(!(other instanceof ColumnFormat)) {
			return false;
		}
		ColumnFormat cf = (ColumnFormat)other;
		// Non-short-circuit &, so every pair is compared. The result is still false on the first
		// mismatch. Order matters: the same columns in another order are unequal.
		boolean res = true;
		ArrayList cis = cf.getColumnImplementations();
		if(defs.size() != cis.size())
			return false;
		for (int i = 0; i < defs.size(); i++) {
			res = res & defs.get(i).equals(cis.get(i));
		}
		return res;
		
	}
	private PropertyChangeListener columnChangedHandler = new PropertyChangeListener() {

		public void propertyChange(PropertyChangeEvent evt) {
			// Note: coludns changed, given index numbers are not used, demands reference to column to query for position
			changeSupport.firePropertyChange(PROPERTY_COLUMNS, null, Integer.valueOf(getColumnCount() - 1));
		}
		
	};
	private void addListeners() {
		// listen for column name changes
		for (Iterator i = defs.iterator(); i.hasNext();) {
			ColumnImpl ci = (ColumnImpl)i.next();
			ci.addPropertyChangedListener(ColumnImpl.PROPERTY_NAME, columnChangedHandler);
		}
		
	}
	public String toString() {
		return getName() ;
	}
	/**
	 * @return Returns the defs.
	 */
	public ArrayList<ColumnImpl> getColumnImplementations() {
		return defs;
	}

	public int getColumnCount() {
		return getColumnImplementations() != null ? getColumnImplementations().size() : 0;
	}
	
	/**
	 * Adds a column to the column-format. If the column already exists it will be 
	 * added only if the columns allows multiple instances 
	 * @param coldef
	 */
	public void addColumn(ColumnImpl coldef) {
		// The listener is added again here, but ColumnImpl ignores a listener that is already
		// registered.
		addColumn( coldef, getColumnCount()-nFixedCols);
		coldef.addPropertyChangedListener(ColumnImpl.PROPERTY_NAME, columnChangedHandler);
	}

	/**
	 * Adds a column to the column-format. If the column already exists it will be 
	 * added only if the columns allows multiple instances 
	 * @param coldef
	 */
	public void addColumn(ColumnImpl coldef, int columnOrder) {
		// Duplicates are detected with ColumnImpl.equals, which compares name and definition. An
		// equal column is dropped silently unless its definition allows multiples.
		if(! getColumnImplementations().contains(coldef) || coldef.getColdef().getAllowMultiple() ) {
			getColumnImplementations().add(columnOrder, coldef);
			coldef.addPropertyChangedListener(ColumnImpl.PROPERTY_NAME, columnChangedHandler);
			changeSupport.firePropertyChange(PROPERTY_COLUMNS, null, Integer.valueOf(getColumnCount() - 1));
		}
	}

	public void removeColumn(int index) {
		ColumnImpl c = getColumn(index);
		c.removePropertyChangedListener(columnChangedHandler);
		getColumnImplementations().remove(index);
		// The old value is null and the new value is the removed index, which differs from the add
		// event's range values.
		changeSupport.firePropertyChange(PROPERTY_COLUMNS, null, Integer.valueOf(index));
	}

	public void removeAll() {
		while(getColumnCount() > 0) {
			removeColumn(0);
		}
	}

	/**
	 * If ds is this format's own list, removeAll empties it first and nothing is added back.
	 */
	public void setColumnDefinition(ArrayList<ColumnImpl> ds) {
		removeAll();
		defs.addAll(ds);
		addListeners();
		changeSupport.firePropertyChange(PROPERTY_COLUMNS, null, Integer.valueOf(0));
	}

	public void addColumnsChangedListener(PropertyChangeListener pcl) {
		changeSupport.addPropertyChangeListener(PROPERTY_COLUMNS, pcl );
		changeSupport.addPropertyChangeListener("name", pcl );
	}
	public void removeColumnsChangedListener(PropertyChangeListener pcl) {
		changeSupport.removePropertyChangeListener(PROPERTY_COLUMNS, pcl );
		changeSupport.removePropertyChangeListener("name", pcl );
	}

	/**
	 * Syncronize the column format object against another column  object.
	 * @throws PropertyVetoException 
	 */
	public void update(Object source) throws PropertyVetoException {
		super.update(source);
		ColumnFormat otherColumnFormat = ((ColumnFormat)source);
		// setColumnDefinition already calls removeAll, so this call is redundant.
		removeAll();
 		// The other format's columns are shared here, not copied.
 		setColumnDefinition(otherColumnFormat.getColumnImplementations());
	}

	public ColumnImpl getColumn(int index) {
		return getColumnImplementations().get(index);
	}

	public void setColumn(int index, ColumnImpl newcol) {
		// Removes the listener only for the name property. addListeners registers it under the
		// same property, so this matches.
		getColumnImplementations().get(index).removePropertyChangeListener(ColumnImpl.PROPERTY_NAME, columnChangedHandler);
		getColumnImplementations().set(index, newcol);
		newcol.addPropertyChangedListener(ColumnImpl.PROPERTY_NAME, columnChangedHandler);
		firePropertyChange(PROPERTY_COLUMNS, index, index);
	}

	@Override
	public void setName(String name) throws PropertyVetoException {
		super.setName(name);
		changeSupport.firePropertyChange("name", null, Integer.valueOf(0));
	}
	/**
	 * Returns the first column with that exact name, or -1 if none matches. Duplicate names
	 * resolve to the lowest index.
	 */
	public int indexOf(String name) {
		for (int i = 0; i < getColumnCount(); i++) {
			if(getColumn(i).getName().equals(name)) return i;
		}
		return -1;
	}

}
