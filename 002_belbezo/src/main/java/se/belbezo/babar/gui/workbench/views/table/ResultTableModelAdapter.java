/*
 * Adapts a presentation Table to a Swing table model by adding a leading view column 0 that shows
 * the row info and shifting every table column one place to the right. setData detaches the
 * adapter as listener from the previous table and attaches it to the new one, so the table's
 * change callbacks reach tableDataChanged and tableColumnsChanged. Those callbacks, and setData,
 * rebuild two highlight caches before firing the Swing event. Each cache maps an unshifted table
 * column index to the row holding that column's largest or smallest Double. isHighestValue and
 * isLowestValue shift the view column back by one to read them.
 */
package se.belbezo.babar.gui.workbench.views.table;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import se.belbezo.babar.presentation.IColumnInfo;
import se.belbezo.babar.presentation.IRowInfo;
import se.belbezo.babar.presentation.ITableListener;
import se.belbezo.babar.presentation.Table;

public class ResultTableModelAdapter extends AbstractTableModel implements ITableListener {
	
	/**
	 * A null table means no data: the column and row counts return 0 and getValueAt returns null.
	 */
	Table table;
	/**
	 * Keyed by table column index, which is the view column minus one, with the row of the maximum
	 * as value. It is null when there is no table or highest-value highlighting is off.
	 */
	Map<Integer, Integer> highestValues;
	Map<Integer, Integer> lowestValues;
	private String filterText;

	public ResultTableModelAdapter(Table presentationTable) {
		setData(presentationTable);
	}

	public int getColumnCount() {
		// The extra column is the row info column, so a table with 3 columns shows 4 view columns.
		return table == null ? 0 : 1 + table.getColumnCount();
	}

	public int getRowCount() {
		return table == null ? 0 : table.getRowCount();
	}

	/**
	 * Column 0 takes its class from the row info and view column n from table column n-1, so a
	 * non-null table is expected here.
	 */
	public Class<?> getColumnClass(int column) {
		if (column == 0) {
			return table.getRowInfo().getRowClass();
		}
		return table.getColumnInfo(column - 1).getColumnClass();
	}

	public Object getValueAt(int row, int column) {
		if (table == null)
			return null;
		if (column == 0)
			return table.getRowInfo().get(row);
		return table.getOutput(row, column - 1);
	}

	
	@Override
	public String getColumnName(int column) {
		if ( table == null) return "";
		if ( column == 0)
			return "Output"; // TODO: localize
		return table.getColumnInfo(column -1).toString();
	}

	public void setRowInfo(IRowInfo rowInfo) {
		// Row counts are taken before and after the switch. Rows present in both get an update
		// event and the difference gets an insert or delete. For example, 5 to 8 rows updates 0..4
		// and inserts 5..7, while 8 to 5 rows updates 0..4 and deletes 5..7.
		int rows = getRowCount();
		table.setRowInfo(rowInfo);
		int rows2 = getRowCount();
		if (rows < rows2) {
			fireTableRowsUpdated(0, rows - 1);
			fireTableRowsInserted(rows, rows2 - 1);
		} else {
			fireTableRowsUpdated(0, rows2 - 1);
			if (rows != rows2)
				fireTableRowsDeleted(rows2, rows - 1);
		}
	}

	/**
	 * Swapping the listener first keeps the old table from notifying this adapter. A structure
	 * event is fired because the column count can differ between tables.
	 */
	public void setData(Table presentationTable) {
		if (table != null)
			table.removeTableListener(this);
		this.table = presentationTable;
		if (table != null)
			table.addTableListener(this);
		configureHighlighterCache();
		fireTableStructureChanged();
	}

	public void setColumnInfo(int column, IColumnInfo columnInfo) {
		// The column argument is a view column, so view column 1 sets table column 0. Every row of
		// that view column then gets a cell update event.
		table.setColumnInfo(column - 1, columnInfo);
		int rows = getRowCount();
		for (int i = 0; i < rows; i++) {
			fireTableCellUpdated(i, column);
		}
	}

	public void tableDataChanged() {
		// The caches are rebuilt before the event, so renderers that query isHighestValue or
		// isLowestValue during the repaint see the new data.
		configureHighlighterCache();
		fireTableDataChanged();
	}

	public void tableColumnsChanged() {
		configureHighlighterCache();
		fireTableStructureChanged();
	}

	private void configureHighlighterCache() {
		configureHighestValueCache();
		configureLowestValueCache();
	}

	private void configureLowestValueCache() {		
		// Each table column with non-null column info gets the row of its minimum. Columns without
		// info, or whose values are all null, get no entry, so a lookup for them yields null.
		lowestValues = null;
		if( table != null && table.isHighlightLowest()) {
			lowestValues = new HashMap<Integer, Integer>();
			IRowInfo rowInfo = table.getRowInfo();
			for( int col=0 ; col < table.getColumnCount( ) ; col++) {				
				IColumnInfo columnInfo = table.getColumnInfo(col);
				if ( columnInfo != null) {
					Integer minimum = findMinimum( rowInfo, columnInfo);
					if ( minimum != null) {
						lowestValues.put(Integer.valueOf(col), minimum);
					}
				}
			}
		}
	}

	private void configureHighestValueCache() {
		highestValues = null;
		if( table != null && table.isHighlightHighest()) {
			highestValues = new HashMap<Integer, Integer>();
			IRowInfo rowInfo = table.getRowInfo();
			for( int col=0 ; col < table.getColumnCount( ) ; col++) {				
				IColumnInfo columnInfo = table.getColumnInfo(col);
				if ( columnInfo != null) {
					Integer maximum = findMaximum( rowInfo, columnInfo);
					if ( maximum != null) {
						highestValues.put(Integer.valueOf(col), maximum);
					}
				}
			}
		}
	}

	private Integer findMaximum(IRowInfo rowInfo, IColumnInfo columnInfo) {
		// The search starts at -Double.MAX_VALUE and uses a strict greater-than, so ties keep the
		// earliest row: values 2, 5, 5 give row 1. Null values are skipped, and if all are null
		// the result is null.
		double max = -Double.MAX_VALUE;
		Integer maxRow= null;
		for( int row = 0 ; row < rowInfo.getSize( ); row++) {
			Double value = (Double)columnInfo.get(row);
			if ( value != null && value > max) {
				max = value;
				maxRow = row;
			}
		}
		return maxRow;
	}

	private Integer findMinimum(IRowInfo rowInfo, IColumnInfo columnInfo) {
		// This mirrors findMaximum: values 4, 1, 1 give row 1, the first occurrence of the
		// minimum.
		double min = Double.MAX_VALUE;
		Integer minRow= null;
		for( int row = 0 ; row < rowInfo.getSize( ); row++) {
			Double value = (Double)columnInfo.get(row);
			if ( value != null && value < min) {
				min = value;
				minRow = row;
			}
		}
		return minRow;
	}

	public boolean isHighestValue(int row, int column) {
		// Column 0 and negative columns are never highlighted. View column 3 looks up table column
		// 2 and matches only if its cached row equals the given row.
		if ( highestValues == null) return false;
		if ( column <= 0) return false;
		Integer highestRow = highestValues.get(column-1);		
		return highestRow != null && highestRow.intValue() == row;
	}
	
	public boolean isLowestValue(int row, int column) {
		if ( lowestValues == null) return false;
		if ( column <= 0) return false;
		Integer lowestRow = lowestValues.get(column-1);		
		return lowestRow != null && lowestRow.intValue() == row;
	}
}
