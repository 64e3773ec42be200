package se.belbezo.babar.gui.component.data;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babarlib.domain.data.ColumnBasedData;

/**
 * Table model over a data sheet: one table column per sheet column, the sheet's rows and
 * {@link #EMPTY_ROWS} empty rows below them to type new values into. Cells are editable while the
 * model is enabled, the sheet may be written by hand (its process step) and the column's
 * definition is editable. The table follows changes of the sheet's values, columns and format.
 */
public class DataTableModel extends AbstractTableModel {

	/**
	 * A sheet with 10 rows shows as 60 table rows.
	 */
	public static final int EMPTY_ROWS = 50;

	private ColumnBasedData dataModel;
	private boolean enabled = true;
	private final PropertyChangeListener dataChangedHandler = new PropertyChangeListener() {
		public void propertyChange(final PropertyChangeEvent evt) {
			Runnable update = new Runnable() {
				public void run() {
					// A change of values only refreshes the cells; a change of columns or format
					// rebuilds the columns.
					if (ColumnBasedData.PROPERTY_DATA_VALUES.equals(evt.getPropertyName())) {
						fireTableDataChanged();
					} else {
						fireTableStructureChanged();
					}
				}
			};
			// The sheet may send events off the event thread; table events are fired on it.
			if (SwingUtilities.isEventDispatchThread()) {
				update.run();
			} else {
				SwingUtilities.invokeLater(update);
			}
		}
	};

	public DataTableModel(ColumnBasedData dataModel) {
		setDataModel(dataModel);
	}

	public ColumnBasedData getDataModel() {
		return dataModel;
	}

	public void setDataModel(ColumnBasedData data) {
		if (dataModel != null) {
			// The previous sheet no longer updates this model.
			removeListeners(dataModel);
		}
		dataModel = data;
		if (dataModel != null) {
			dataModel.addPropertyChangeListener(ColumnBasedData.PROPERTY_DATA_VALUES, dataChangedHandler);
			dataModel.addPropertyChangeListener(ColumnBasedData.PROPERTY_COLUMNS, dataChangedHandler);
			dataModel.addPropertyChangeListener(ColumnBasedData.PROPERTY_COLUMN_FORMAT_CHANGED, dataChangedHandler);
		}
		// Sent for null too, so the table drops its columns.
		fireTableStructureChanged();
	}

	private void removeListeners(ColumnBasedData data) {
		data.removePropertyChangeListener(ColumnBasedData.PROPERTY_DATA_VALUES, dataChangedHandler);
		data.removePropertyChangeListener(ColumnBasedData.PROPERTY_COLUMNS, dataChangedHandler);
		data.removePropertyChangeListener(ColumnBasedData.PROPERTY_COLUMN_FORMAT_CHANGED, dataChangedHandler);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getRowCount() {
		return dataModel == null ? 0 : dataModel.getRowCount() + EMPTY_ROWS;
	}

	public int getColumnCount() {
		// No columns until the sheet has a format.
		return dataModel == null || dataModel.getColumnFormat() == null ? 0 : dataModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		// Only asked for columns that exist, which needs a sheet.
		return dataModel.getColumnTitle(column);
	}

	/**
	 * The class of the column's definition (Double for values, Integer for counts ...): the table
	 * picks its renderer by it. The cell values themselves are the sheet's strings.
	 */
	@Override
	public Class<?> getColumnClass(int column) {
		return dataModel.getColumnType(column).getTypeClass();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// The empty rows below the sheet read as null.
		return rowIndex < dataModel.getRowCount() ? dataModel.getValueAt(rowIndex, columnIndex) : null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		ColumnDefinition definition = dataModel.getColumnType(columnIndex);
		// The same for every row of the column, empty rows included.
		return enabled && !dataModel.isWriteProtected() && definition.isEditable();
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Null and empty text both store null, which clears the cell.
		String text = value == null || value.toString().isEmpty() ? null : value.toString();
		dataModel.setValueAt(text, rowIndex, columnIndex);
		fireTableDataChanged();
	}

	/**
	 * The sheet row shown in a table row; the same row here, a filtered model maps it.
	 */
	public Integer getMappedRow(int row) {
		return row;
	}

	/**
	 * Whether the sheet's validator has marked the value shown in this cell invalid.
	 */
	public boolean isCellInvalid(int row, int column) {
		return dataModel != null && dataModel.getCellValidator().isInvalid(getMappedRow(row), column);
	}
}
