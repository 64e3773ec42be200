/*
 * Shows a column-based data sheet through an optional row index filter. When filtering is enabled
 * and an index array is set, view row i shows sheet row filterData[i], and the row count is the
 * array length. As a review-filter listener, it recomputes that array through DataUtil whenever
 * the filter changes. Disabling the filter drops the array, so the full sheet shows again.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.gui.component.FilterChangedListener;
import se.belbezo.babar.gui.component.data.DataTableModel;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babarlib.domain.data.ColumnBasedData;

public class FilteredDataTableModel extends DataTableModel implements
		FilterChangedListener {

	/**
	 * Holds the sheet row number for each visible row; it is null when no filter has been
	 * computed.
	 */
	private Integer[] filterData;
	private boolean enableFilter = false;

	public FilteredDataTableModel(ColumnBasedData dataModel) {
		super(dataModel);
	}

	private Integer[] getFilteredRows() {
		if (isFilterEnabled()) {
			return filterData;
		}
		return null;
	}

	@Override
	public void filterChanged(DataReviewFilterModel source) {
		// While the filter is disabled, filter changes are ignored; expand re-applies the filter
		// to refresh the rows.
		if (isFilterEnabled()) {
			Integer[] filteredRows = DataUtil.getFilteredRows(getDataModel(),
					source);
			setFilteredRows(filteredRows);
		}
	}

	private boolean isFilterEnabled() {
		return enableFilter;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The bound check uses the unfiltered row count; rows past it read as an empty string.
		if (rowIndex < getDataModel().getRowCount()) {
			int mappedRow = rowIndex;
			if (enableFilter && getFilteredRows() != null) {
				mappedRow = filterData[rowIndex];
			}
			return super.getValueAt(mappedRow, columnIndex);
		} else {
			return "";
		}
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (rowIndex < getRowCount()) {
			int mappedRow = rowIndex;
			if (enableFilter && getFilteredRows() != null) {
				mappedRow = filterData[rowIndex];
			}
			super.setValueAt(value, mappedRow, columnIndex);
		}
	}

	@Override
	public int getRowCount() {
		int rowCount = 0;
		if (enableFilter && getFilteredRows() != null && filterData.length >= 0) {
			rowCount = filterData.length;
		} else {
			rowCount = super.getRowCount();
		}
		return rowCount;
	}

	public void setFilteredRows(Integer[] filteredRows) {
		this.filterData = filteredRows;
		// A structure change is fired, since the number of rows can change completely.
		fireTableStructureChanged();
		fireTableDataChanged();
	}

	public void setFilterEnabled(boolean enableFilter) {
		this.enableFilter = enableFilter;
		if (!enableFilter) {
			filterData = null;
		}
		fireTableStructureChanged();
	}

	public Integer getMappedRow(int row) {
		if (enableFilter && getFilteredRows() != null) {
			// Example: with filterData {4, 9, 12}, row 2 maps to sheet row 12; without a filter
			// the row is returned unchanged.
			return filterData[row];
		}
		return row;
	}
}
