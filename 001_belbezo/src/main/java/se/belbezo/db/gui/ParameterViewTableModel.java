/*
 * Presents a single Parameter as an eleven-row, two-column table of property labels and values.
 * Column 0 returns a fixed label per row and column 1 the matching getter result, so the two row
 * switches must stay in step. setPar swaps in a new parameter and tells the table to redraw.
 */
package se.belbezo.db.gui;

import javax.swing.table.AbstractTableModel;

import se.belbezo.db.Parameter;
import se.belbezo.db.sql.DistributionMapper;

public class ParameterViewTableModel extends AbstractTableModel {
	/**
	 * Starts as an empty Parameter so the table can render before setPar is called.
	 */
	private Parameter par = new Parameter();
	private DistributionMapper dm = DistributionMapper.getInstance();

	public ParameterViewTableModel() {
		super();
	}

	@Override
	public int getRowCount() {
		return 11;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Property Name";
		case 1:
			return "Property Value";
		}
		// Other column indexes fall back to AbstractTableModel's default letter names.
		return super.getColumnName(column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		switch (column) {
		case 0: // return names
			switch (row) {
			case 0:
				return "Name";
			case 1:
				return "Deterministic value";
			case 2:
				return "Unit";
			case 3:
				return "Min value";
			case 4:
				return "Max value";
			case 5:
				return "Distribution";
			case 6:
				return "Insert Date";
			case 7:
				return "Reference";
			case 8:
				return "Confidence";
			case 9:
				return "Usability status";
			case 10:
				return "Parameter id";
			// Out-of-range rows get the label Name, while column 1 returns null for them.
			default:
				return "Name";

			}

		case 1:
			switch (row) {
			case 0:
				return this.par.getName();
			case 1:
				return this.par.getDetVal();
			case 2:
				return this.par.getUnit();
			case 3:
				return this.par.getMinVal();
			case 4:
				return this.par.getMaxVal();
			case 5:
				// The distribution text goes through the shared DistributionMapper's p2e before
				// display.
				return this.dm.p2e(this.par.getDistributionString());
			case 6:
				return this.par.getInsertDate();
			case 7:
				return this.par.getShortReference();
			case 8:
				return this.par.getConfidence();
			case 9:
				return this.par.getUsability();
			case 10:
				return this.par.getPid();

			}

		}
		return null;
	}

	public void setPar(Parameter par) {
		this.par = par;
		// Fires a full data-changed event, since every value row may differ.
		this.fireTableDataChanged();

	}

}
