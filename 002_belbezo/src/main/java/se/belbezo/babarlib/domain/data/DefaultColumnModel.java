/*
 * Answers column questions (title, count, class, type, lookup by name, indices by definition or
 * type) by reading the ColumnImpl entries of a held ColumnFormat and their ColumnDefinition. Every
 * method goes through the format, so it must be set before any query; only the format is stored
 * from the constructor.
 */
package se.belbezo.babarlib.domain.data;

import java.util.ArrayList;
import java.util.HashMap;

import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;

public class DefaultColumnModel implements ColumnModel {

	private ColumnFormat columnFormat;
	public DefaultColumnModel(ColumnBasedData dataModel, ColumnFormat columnFormat) {
		setColumnFormat(columnFormat);
	}

	/**
	 * Replaces the first "%%" in the column name with the 1-based column number; e.g. name "Run
	 * %%" at index 2 gives "Run 3", and a name without "%%" comes back unchanged.
	 */
	public String getColumnTitle(int column) {

		String text = this.getColumnFormat().getColumn(column).getName();
		int number = text.indexOf("%%");
		if ( number != -1) {
			String rep = text.substring(0, number);
			String suf = text.substring(number+2, text.length());
			return (rep+(column+1)+suf);
		}
		return text;
    }

	public void setColumnCount(int columnCount) {

	}

	public int getColumnCount() {

		return this.getColumnFormat().getColumnCount();
	}

	/**
	 * Matches against the substituted titles, not the raw names, and returns the first matching
	 * index or -1.
	 */
	public int getColumnIndex(String name) {

		for (int i = 0; i < this.getColumnCount(); i++) {
			if (this.getColumnTitle(i).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public Class getColumnClass(int columnIndex) {

		return this.getColumnImpl(columnIndex).getColdef().getTypeClass();
	}

	public EColumnType getColumnType(int columnIndex) {

		return this.getColumnImpl(columnIndex).getColdef().getType();
	}

    public ColumnImpl getColumnImpl(int columnIndex) {

		return this.getColumnFormat().getColumn(columnIndex);
    }

	public Integer[] getColumnsByType(ColumnDefinition columnDefinition) {
		ArrayList<Integer> foundColumns = new ArrayList<Integer>();
		for (int i = 0; i < this.getColumnCount(); i++) {
			// Compares definitions by reference, so only the identical ColumnDefinition object
			// matches; indices come out ascending, and an empty array means none matched.
			if (this.columnFormat.getColumn(i).getColdef() == columnDefinition) {
				foundColumns.add(i);
			}
		}
		return foundColumns.toArray(new Integer[0]);
	}

	public HashMap<Integer, ColumnDefinition> createDefaultColumnTypes() {

		return new HashMap<Integer, ColumnDefinition>();
	}

	public void copy(ColumnModel columnModel) {

	}

	public ColumnFormat getColumnFormat() {
		return columnFormat;
	}

	public void setColumnFormat(ColumnFormat columnFormat) {
		this.columnFormat = columnFormat;
	}

	/**
	 * Return an array of column indices in increasing order, which is
	 * recognized as a particular column type. If no columns is recognized,
	 * then an empty array is returned.
	 */
	public Integer[] getColumnsByType(EColumnType type) {
		ArrayList<Integer> foundColumns = new ArrayList<Integer>();
		for (int i = 0; i < this.getColumnCount(); i++) {
			if (this.getColumnImpl(i).getColdef().getType() == type) {
				foundColumns.add(i);
			}
		}
		return foundColumns.toArray(new Integer[0]);
	}
}
