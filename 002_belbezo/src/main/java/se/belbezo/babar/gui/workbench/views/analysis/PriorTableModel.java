/*
 * Exposes the selected project's direct-update settings as a one-row editable table of
 * classification, prior and data category names. No values are cached: every read and write goes
 * straight to the settings object, looked up afresh through the workbench's selected project.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

import javax.swing.table.AbstractTableModel;

import se.belbezo.babar.domain.DirectSimulationSettings;
import se.belbezo.babar.gui.workbench.BabarWorkbench;

public class PriorTableModel extends AbstractTableModel {
   private final String[] colnames = new String[]{"Classification column", "Prior category", "Data category", "Group by"};
		   
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	/**
	 * These getters read row 0 through getValueAt, so they return the current settings values.
	 */
	public String getClassCategory() {
		return (String) getValueAt(0, 0);
	}
	
	public String getPriorCategory() {
		return (String) getValueAt(0, 1);
	}
	
	public String getDataCategory() {
		return (String) getValueAt(0, 2);
	}

	@Override
	public int getColumnCount() {
		return 3;
	}
	@Override
	public String getColumnName(int column) {
		return colnames[column];
	}
	@Override
	public int getRowCount() {
		return 1;
	}
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}
	
	/**
	 * Requires a selected project; switching projects changes what the table shows without any
	 * reload.
	 */
	private DirectSimulationSettings getSettings() {
		return BabarWorkbench.getSelectionManager().getSelectedProject().getDataModel().getDirectUpdateSettings();
	}
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
		case 0:
			return getSettings().getClassCat();
		case 1:
			return getSettings().getPriorCatName();
		case 2:
			return getSettings().getDataCatName();
		default:
			return null;
		}
		
	}
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Any row index maps to the single settings object, and a non-null value that is not a
		// String fails the cast.
		switch (columnIndex) {
		case 0:
			getSettings().setClassCat((String)aValue);
			break;
		case 1:
			getSettings().setPriorCatName((String)aValue);
			break;
		case 2:
			getSettings().setDataCatName((String)aValue);
			break;
		default:
		}
		// Fired for every column, including indices outside 0 to 2 where nothing was written.
		fireTableCellUpdated(rowIndex, columnIndex);
	}
}
