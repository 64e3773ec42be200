/*
 * Swing table model that lists database parameters with a leading editable checkbox column for
 * choosing which ones to import. Its columns are the selected project's database column format
 * plus that checkbox column, and cell values are looked up by column name in the database cache.
 * Because it registers with the database as a parameter handler, each added parameter appends one
 * unchecked row and adds any keys not yet in the column format. Toggling a checkbox fires an
 * indexed "parameter" property change to listeners before the cell is refreshed.
 */
package se.belbezo.babar.gui.workbench.views.db;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.gui.workbench.BabarWorkbench;

public class ImportTableModelAdapter extends DBParameterTableModel implements ParameterHandler
{

	String url = "";
	/**
	 * One flag per row. Its size is the row count, so rows exist only for parameters reported
	 * through parameterAdded.
	 */
	private ArrayList<Boolean> selectedForImport; 
	PropertyChangeSupport changeSupport;
	private AbstractDatabase db;
	private final String DATA_FORMAT_NAME = "Database";
	
	public ImportTableModelAdapter(AbstractDatabase db)
	{
		this.db = db;
		this.selectedForImport = new ArrayList<Boolean>();
		this.changeSupport = new PropertyChangeSupport(this);
		db.addParameterHandler(this);
	}
	
	@Override
	public int getColumnCount()
	{
		// The extra column is the Import checkbox at index 0, so format column i appears as table
		// column i + 1.
		return getColumnFormat().getColumnCount() + 1;
	}
	@Override
	public Class getColumnClass(int columnIndex)
	{
		if (columnIndex == 0) return Boolean.class;
		
		return getColumnFormat().getColumn(columnIndex - 1).getColdef().getTypeClass();
	}

	@Override
	public String getColumnName(int column)
	{
		if (column == 0) return "Import";
		
		return getColumnFormat().getColumn(column - 1).getName();
	}
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return columnIndex == 0;
	}
	@Override
	public int getRowCount()
	{
		return selectedForImport.size();
	}
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (columnIndex == 0)
		{
			// The old flag is read before the update so listeners receive both the old and the new
			// value.
			Object oldvalue = getValueAt(rowIndex, columnIndex);
			selectedForImport.set(rowIndex, (Boolean)aValue);
			changeSupport.fireIndexedPropertyChange("parameter", rowIndex, oldvalue, aValue);
			fireTableCellUpdated(rowIndex, columnIndex);
		}
		
	}
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Out-of-range cells yield null
		if (rowIndex >= getRowCount() || columnIndex >= getColumnCount()) return null;
		
		if (columnIndex == 0) return isSelected(rowIndex);
		
		String name = getColumnFormat().getColumn(columnIndex - 1).getName();
		PropertyValue v = db.getCache().getValueAt(rowIndex, name);;
		
		if (v != null) 
		{
			// NaN doubles are shown as empty cells rather than as NaN.
			if (v.getValue() instanceof Double && Double.isNaN((Double)v.getValue())) return null;
			return v.getValue();
		}
		return null;
	}

	private boolean isSelected(int rowIndex)
	{
		if (selectedForImport.size() > rowIndex) return selectedForImport.get(rowIndex);
		return false;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(listener);
	}
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public ArrayList<Boolean> getSelectedIndices()
	{
		return selectedForImport;
	}

	public int getSelectionCount()
	{
		int c = 0;
		for (int idx=0; idx < selectedForImport.size(); idx++)
		{
			if (selectedForImport.get(idx)) c++;
		}
		
		return c;
	}
	
	public void setSelectedIndex(int idx, boolean selected)
	{
		// Unlike setValueAt, this fires no table or property events.
		selectedForImport.set(idx, selected);
	}

	public void clear()
	{
		selectedForImport.clear();
		fireTableDataChanged();
	}

	public List<DBParameter> getParametersToImport()
	{
		List<DBParameter> out = new ArrayList<DBParameter>();
		for (int row = 0; row < getRowCount(); row++)
		{
			// Row indices are taken to match the order of the cache's parameter list.
			if (getSelectedIndices().get(row)) out.add(db.getCache().getParameters().get(row)); 
		}
		return out;
	}
	
	@Override
	public void parameterAdded(DBParameter p)
	{
		// The row is inserted before the keys are checked, so a new key causes a full structure
		// refresh after the row event.
		selectedForImport.add(false);
		fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
		boolean changed = false;
		for (String key : p.getKeys())
		{
			if (getColumnFormat().indexOf(key) == -1)
			{
				getColumnFormat().addColumn(new ColumnImpl(ColumnDefinition.CLASSIFICATION, key));
				changed = true;
			}
		}
		if (changed) fireTableStructureChanged();
	}

	public ColumnFormat getColumnFormat()
	{
		// With no selected project, a fresh empty format is returned on every call, which leaves
		// only the Import column.
		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
		if (project != null)
		{
			return project.getDataModel().getColumnFormatModel().getPosivaDBFormat();
		}
		return new ColumnFormat();
	}
	
}
