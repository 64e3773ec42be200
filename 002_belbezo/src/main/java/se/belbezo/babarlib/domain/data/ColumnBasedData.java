/*
 * Holds table cell values for a ColumnFormat, storing each column's values in a map keyed by the
 * column's GUID so values stay tied to a column rather than its position. Writes go through
 * setValueAt, which skips unchanged values, validates with the shared CellValidator unless silent
 * mode is on, cleans valid text, stores it, then fires a data event and marks the owning project
 * modified. The row count is cached in maxRow, where -1 means unknown, and is recomputed lazily
 * from each column's own cached count. Replacing the format moves the column listener to the new
 * format and revalidates every cell.
 */
package se.belbezo.babarlib.domain.data;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.UserDataModel;
import se.belbezo.babar.domain.data.CellCastException;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.facilialib.domain.common.DefaultDataObject;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.facilialib.domain.common.ISubSystem;
import se.belbezo.facilialib.domain.workspace.DefaultProject;

public class ColumnBasedData extends DefaultDataObject {
	public static final String PROPERTY_COLUMNS = "columns";

	public static final String PROPERTY_COLUMN_FORMAT_CHANGED = "column-format";

	public static final String PROPERTY_PROCESS_STEP = "process-step";

	public static final String PROPERTY_DATA_VALUES = "data";

	/**
	 * Forwards column changes of the format as a columns event and flags the data as modified.
	 */
	public class ColumnChangedHandler implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			changeSupport.firePropertyChange(PROPERTY_COLUMNS,
					evt.getOldValue(), evt.getNewValue());
			fireDataModified();
		}
	}

	public ColumnBasedData(ColumnBasedData source) {
		super(source);
	}

	public class ColumnValues {
		/**
		 * Highest stored row, or -1 when it must be recomputed; setValue only raises a known
		 * value, so an unknown one stays -1 until getRowCount.
		 */
		int maxRow = -1;
		private final HashMap<Integer, Object> values;

		/**
		 * Copies the entries into a new map while sharing the value objects; the row cache starts
		 * at -1.
		 */
		public ColumnValues(ColumnValues maxRow) {
			this();
			for(Map.Entry<Integer, Object> e: maxRow.values.entrySet()){
				values.put(e.getKey(), e.getValue());
			}
		}

		public List getCategories() {
			return DataUtil.asSortedList(new HashSet(values.values()));
		}

		public ColumnValues() {
			values = new HashMap<Integer, Object>();
		}

		Object getValue(int row) {
			return values.get(row);

		}

		/**
		 * Null or blank values remove the row and return false; removing the cached highest row
		 * forces a recount.
		 */
		boolean setValue(Object val, int row) {
			if (val == null
					|| (val instanceof String && ((String) val).trim().isEmpty())) {
				values.remove(row);
				if (row == maxRow) {
					maxRow = -1;

				}
				return false;
			} else {
				values.put(row, val);
				if (maxRow != -1 && row > maxRow)
					maxRow = row;
			}
			return true;
		}

		/**
		 * Returns the highest row key plus one, e.g. rows {0, 4} give 5; an empty column gives 0.
		 */
		int getRowCount() {
			if (maxRow == -1)
				calcRows();
			return maxRow + 1;
		}

		private void calcRows() {
			for (Integer i : values.keySet()) {
				if (i > maxRow)
					maxRow = i;
			}
		}
	}

	private EDataProcessStep processStep = EDataProcessStep.UNPROCESSED;

	private ColumnFormat columnFormat;


	private HashMap<GUID, ColumnValues> columns;

	/**
	 * Cached highest row across all stored columns, with -1 meaning it must be recomputed.
	 */
	private int maxRow = -1;
	private PropertyChangeListener columnsChangedHandler;
	private boolean silentModify;
	private CellValidator cellValidator;
	private HashMap<String, Set<String>> categoriesCaches;

	public ColumnBasedData(ColumnFormat cf) {
		this(cf, "New data");
	}

	public ColumnBasedData(ColumnFormat cf, String name) {
		super(name);
		this.columns = new HashMap<GUID, ColumnBasedData.ColumnValues>();
		columnsChangedHandler = new ColumnChangedHandler();
		// Created before setColumnFormat, whose invalidate revalidates cells through this
		// validator.
		cellValidator  = new CellValidator(this);
		setColumnFormat(cf);

	}

	public ColumnBasedData() {
		this(ColumnFormat.EMPTY);
	}

	public ColumnBasedData(String string) {
		this(ColumnFormat.EMPTY, string);
	}

	/**
	 * Creates and stores an empty value map the first time a format column is accessed; returns
	 * null when the format yields no column at that index.
	 */
	private ColumnValues getColumn(int col) {
		ColumnImpl c = columnFormat.getColumn(col);
		if (c != null) {
			ColumnValues vals = columns.get(c.getGUID());
			if (vals == null) {
				vals = new ColumnValues();
				columns.put(c.getGUID(), vals);
			}
			return vals;
		}
		return null;
	}

	
	@Override
	public String toString() {
		StringBuffer buff= new StringBuffer();
		for(int c = 0; c<getColumnCount();c++){
			buff.append(getColumnTitle(c)+"\t");
		}
		buff.append("\n");
		for (int r=0;r<getRowCount();r++){
			for(int c = 0; c<getColumnCount();c++){
				buff.append(getValueAt(r,c)+"\t");
			}
			buff.append("\n");
		}
		return buff.toString();
		
	}
	public Object getValueAt(int row, int column) {
		ColumnValues vals = getColumn(column);
		if (vals != null) {
			// setValueAt stores values as text, so the cast holds for cells written through it.
			String val = (String) vals.getValue(row);
			return val;
		}
		return null;
	}

	public Object getCastedValueAt(int row, int column) {
		String value = (String) getValueAt(row, column);
		try {
			return DataUtil.castCellValue(getColumnType(column), value);
		} catch (CellCastException e) {
			e.printStackTrace();
		}
		// When the cast fails, the raw stored text is returned instead.
		return value;
	}

	public void setValueAt(Object val, int row, int column) {
		String value = val == null ? null : val + "";
		Object oldVal = getValueAt(row, column);
		// Proceeds only on a real change: null to text, text to null, or different text.
		if ((oldVal != null || value != null)
			&& (oldVal == null || !oldVal.equals(value))) {
			
			if(!isSilentModified()){
				cellValidator.validate(value!=null?value:null, row, column);
			}
			// Only cells not marked invalid are cleaned; invalid text is stored as given.
			if (!cellValidator.isInvalid(row, column))
				value = clean(value, column);
			boolean rowPresent = getColumn(column).setValue(value!=null?value:null, row);
			// Check if we have removed all values on the max rows
			if (!rowPresent && row == maxRow) {
				maxRow = -1;
			} else if (rowPresent && row > maxRow) {
				maxRow = row;
			}
			//Just so that we get rowcouint right!
			getRowCount();

			// In silent mode no validation runs and no event fires; setSilentModify(false) fires
			// one afterwards.
			if(!silentModify)fireDataModified();
		}
		
	}

	/**
	 * Trims text; for value columns it also drops all spaces and one leading plus sign, e.g. " +1
	 * 2.5 " becomes "12.5", while a lone "+" is kept.
	 */
	private String clean(String value, int column) {
		String ret = null;
		if (value != null) {
			ColumnDefinition cd = getColumnType(column);
			ret = value.trim();
			if (cd.getType() == EColumnType.TYPE_VALUE) {
				ret = ret.replaceAll(" ", "");
				if(ret.length()>1&&ret.charAt(0) == '+')
					ret=ret.substring(1);
			}
		}
		return ret;
	}

	/**
	 * When a parent exists, marks the project three levels above this object as modified, then
	 * fires a data-values event with this object as the new value.
	 */
	private void fireDataModified() {
		IModelNode m = getParent();
		if (m != null) {
			DefaultProject proj = (DefaultProject)((UserDataModel) m).getParent().getParent();
			proj.setModified(true);
		}

		firePropertyChange(PROPERTY_DATA_VALUES, null, this);
	}

	public boolean isWriteProtected() {
		return !DataUtil.isAllowedManualWrite(getProcessStep());
	}

	public int getRowCount() {
		if (maxRow == -1)
			calcRowCount();
		return maxRow + 1;
	}

	public int getColumnCount() {
		return columnFormat.getColumnCount();
	}

	/**
	 * Takes the largest row count among all stored column maps; a null map sets maxRow to 0,
	 * giving a row count of 1.
	 */
	private int calcRowCount() {
		if (columns != null) {
			Collection<ColumnValues> cols = columns.values();
			for (ColumnValues c : cols) {
				int rc = c.getRowCount();
				if (rc > maxRow + 1)
					maxRow = rc -1;
			}
		} else {
			maxRow = 0;
		}
		return maxRow;
	}

	public static void main(String args[]) {
	}

	public String getColumnTitle(int column) {

		return columnFormat.getColumn(column).getName();
	}

	

	public ColumnDefinition getColumnType(int column) {
	
		return columnFormat.getColumn(column).getColdef();
	}

	
	
	/**
	 * Returns the first column whose name equals the title, or -1 when none does.
	 */
	public int getColumnIndex(String title) {
		for (int i = 0; i < getColumnCount(); i++) {
			ColumnImpl c = columnFormat.getColumn(i);
			if (c != null && c.getName().equals(title))
				return i;
		}
		return -1;
	}

	public Integer[] getColumnsByType(EColumnType t) {
		ArrayList<Integer> l = new ArrayList<Integer>();
		for (int i = 0; i < getColumnCount(); i++) {
			ColumnDefinition cd = columnFormat.getColumn(i).getColdef();
			if (cd.getType() == t) {
				l.add(i);
			}
		}
		return l.toArray(new Integer[] {});
	}



	/**
	 * With rowFormat the result is indexed by row with null in the gaps, e.g. rows {0:"a", 2:"b"}
	 * give ["a", null, "b"]; otherwise it holds only the stored values, in map order.
	 */
	public Object[] getColumnValues(int column,boolean rowFormat) {
		if(rowFormat){
			Object[] buckets = new Object[getColumn(column).getRowCount()];
			Set<Map.Entry<Integer,Object>> values =getColumn(column).values.entrySet();
			for(Map.Entry<Integer,Object> o:values){
				buckets[o.getKey()]=o.getValue();
			}
			return buckets;
		}else{
			return getColumn(column).values.values().toArray();
		}
	}

	/**
	 * Use this for searching in some specific column to get the rows that
	 * are empty or match the given value.
	 */
	public Integer[] getRowsByValue(String column, Object value) {
		int c = getColumnIndex(column);
		ColumnValues l = getColumn(c);
		ArrayList<Integer> indexList = new ArrayList<Integer>();
		// Scans only up to this column's own row count; matching uses equals on the stored text.
		for (int i = 0; i < l.getRowCount(); i++) {
			if(l.getValue(i) == null || l.getValue(i).equals(value)){
				indexList.add(i);
			}
		}
		return indexList.toArray(new Integer[0]);
	}

	/**
	 * Maps each column name to its raw value; when names repeat, the later column's value wins.
	 */
	public HashMap<String, Object> getRow(int row) {

		HashMap<String, Object> l = new HashMap<String, Object>();
		for (int i = 0; i < getColumnCount(); i++) {
			ColumnImpl col = columnFormat.getColumn(i);
			l.put(col.getName(), getValueAt(row, i));
		}
		return l;
	}

	public Integer[] getColumnsByDef(ColumnDefinition def) {

		ArrayList<Integer> l = new ArrayList<Integer>();
		for (int i = 0; i < columnFormat.getColumnCount(); i++) {
			if (columnFormat.getColumn(i).getColdef() == def) {
				l.add(i);
			}
		}
		return l.toArray(new Integer[] {});
	}

	public static String computeId(String name, ISubSystem s) {
		return computeId(name, "" + null);
		
		
	}
	
	public static String computeId(String baseName,EDataProcessStep step,String classId){
		return computeId(baseName, step!=null?step.toString():null, classId!=null?classId:null);
	}
	/**
	 * Appends each non-null part in brackets, e.g. base "Soil", step "X" and class "A" give
	 * "Soil[X][A]".
	 */
	public static String computeId(String baseName,String stepId,String classId){
		String newId=baseName;
		if(stepId!=null){
			newId+="["+stepId+"]";
		}
		if(classId!=null){
			newId+="["+classId+"]";
		}
		return newId;
		
	}
	
	public String getId(){
		return computeId();
	}

	/**
	 * Builds the id from name, process step and classification, and stores it with setId on every
	 * call.
	 */
	private String computeId() {
		String id = computeId(this.getName(),this.getProcessStep(),this.getClassification());
		setId(id);
		return id;
	}

	public String getClassification() {
		return null;
	}

	public EDataProcessStep getProcessStep() {
		return processStep;
	}

	public ColumnFormat getColumnFormat() {
		return columnFormat;
	}

	public void setProcessStep(EDataProcessStep step) {
		EDataProcessStep old = getProcessStep();
		this.processStep = step;

		firePropertyChange(PROPERTY_PROCESS_STEP, old, step);
	}

	/**
	 * The listener moves from the old format to the new one before events fire; invalidate then
	 * revalidates every cell against the new column definitions.
	 */
	public void setColumnFormat(ColumnFormat model) {
		ColumnFormat old = getColumnFormat();
		this.columnFormat = model;
		if (old != null)
			old.removeColumnsChangedListener(columnsChangedHandler);
		if (model != null)
			model.addColumnsChangedListener(columnsChangedHandler);

		firePropertyChange(PROPERTY_COLUMN_FORMAT_CHANGED, old, model);
		firePropertyChange(PROPERTY_COLUMNS, old, model);
		this.invalidate();

	}

	/**
	 * Revalidates every cell up to the overall row count, column by column; blank cells only clear
	 * their mark.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		int cols = getColumnCount();
		for (int c = 0; c < cols; c++) {
			int rows = getRowCount();
			for (int r = 0; r < rows; r++)
				getCellValidator().validate(getValueAt(r, c), r, c);

		}
	}

	/**
	 * Replaces this object's state from another ColumnBasedData: a new handler and validator, the
	 * source's format and step, and copies of its column maps. maxRow is reset so the row count is
	 * recomputed from the copies.
	 */
	@Override
	public void update(Object object) throws PropertyVetoException {
		super.update(object);
		if (object instanceof ColumnBasedData) {
			this.columns = new HashMap<GUID, ColumnBasedData.ColumnValues>();
			columnsChangedHandler = new ColumnChangedHandler();
			cellValidator = new CellValidator(this);
			ColumnBasedData sd = (ColumnBasedData) object;
			setColumnFormat(sd.getColumnFormat());
			setProcessStep(sd.getProcessStep());
			this.columns = new HashMap<GUID, ColumnBasedData.ColumnValues>();
			for(Map.Entry<GUID,ColumnValues> e:sd.columns.entrySet()){
				ColumnValues v = new ColumnValues(e.getValue());
				this.columns.put(e.getKey(), v);
			}
			maxRow = -1;
			
			this.firePropertyChange(PROPERTY_DATA_VALUES,null, this);

		}
	}

	/**
	 * Turning silent mode off fires one data-modified event to report changes made while it was
	 * on.
	 */
	public void setSilentModify(boolean b) {
		this.silentModify  = b;
		if(!silentModify)this.fireDataModified();
	}
	public CellValidator getCellValidator() {
		return cellValidator;
	}
	public boolean isSilentModified() {
		return silentModify;
	}
	/**
	 * Builds the list from the named column on each call; nothing is cached.
	 */
	public List getCategoriesCache(String string) {
		
		return getColumn(getColumnIndex(string)).getCategories();
		
	}
	/**
	 * The project is three levels above this object; returns null when there is no parent.
	 */
	public BabarProject getProject() {
		return getParent()!=null?(BabarProject)getParent().getParent().getParent():null;
	}
	
	
}
