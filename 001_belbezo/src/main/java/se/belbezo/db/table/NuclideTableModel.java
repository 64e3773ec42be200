package se.belbezo.db.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import se.belbezo.db.Nuclide;

/*
 * Does a handshake between the table displaying nuclides and the list of nuclides
 */
public class NuclideTableModel extends AbstractTableModel {

	private List<Nuclide> nuclides = new ArrayList<Nuclide>();

	public String getColumnName(int columnIndex) {
		return columnIndex == 0 ? "Nuclide" : "Half-life (years)";
	}

	public int getRowCount() {
		return nuclides.size();
	}

	public int getColumnCount() {
		return 2;
	}

	public Object getValueAt(int row, int col) {
		Nuclide n = nuclides.get(row);
		// Any column other than 0 shows the halflife field as it is stored.
		return col == 0 ? n.getName() : n.halflife;
	}

	/**
	 * Get a list of all nuclides in the table
	 */
	public List<Nuclide> getData() {
		// This is the live list. Changes made through it skip both the name check and
		// fireTableDataChanged.
		return nuclides;
	}

	/**
	 * Adds a nuclide unless one of the same name is in the table already
	 */
	public void addNuclide(Nuclide n) {
		// Names are compared exactly and case matters. Every listed nuclide must have a non-null
		// name.
		for (Nuclide m : nuclides)
			if (m.getName().equals(n.getName()))
				return;
		nuclides.add(n);
		fireTableDataChanged();
	}

	public void removeNuclide(int row) {
		nuclides.remove(row);
		fireTableDataChanged();
	}

	public void removeAllNuclides() {
		nuclides.clear();
		fireTableDataChanged();
	}
}
