/*
 * Abstract table that holds one row descriptor, a list of column descriptors, a number format and
 * highlighting settings; subclasses supply the context and the column factory. Each row or column
 * descriptor handed in is copied through that factory and reparented to this table, so the table
 * owns its own copies. A cell is read from the column descriptor at its row index. Changing the
 * rows, the parent or the indices clears each column's data, and registered listeners hear of data
 * and column changes.
 */
package se.belbezo.babar.presentation;

import java.beans.PropertyVetoException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import se.belbezo.babar.domain.Context;
import se.belbezo.babar.domain.presentation.TablesModel;
import se.belbezo.facilialib.domain.common.DefaultDataObject;
import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.math.common.BoundaryConditions;

public abstract class Table extends DefaultDataObject {
	public final static String SCIENTIFIC_FORMAT_PATTERN = "0.E0";
	public final static String DECIMAL_FORMAT_PATTERN = "0.0";
	
	IRowInfo rowInfo;
	List<IColumnInfo> columnInfos;
	DecimalFormat format;
	
	boolean highlightHighest;
	boolean highlightLowest;
	boolean highlightConditions;
	BoundaryConditions conditions;
	
	List<ITableListener> listeners;
	
	public Table(Table table) {
		super(table);
	}

	/**
	 * The format pattern and digit count come from preferences. The min and max fraction digits
	 * are set to the same value, so every cell shows exactly that many decimals.
	 */
	public Table(String id) {
		super(id);
		String pattern = Resources.getStringPreference("table.pattern");
		int no = Resources.getIntPreference("table.no-digits");
		
		format = new DecimalFormat(pattern);
		format.setMinimumFractionDigits(no);
		format.setMaximumFractionDigits(no);
		
		// setRowInfo runs here while columnInfos is still null, which is why clearData returns
		// early on a null list.
		IRowInfo rowInfo = getColumnFactory().createRowInfo(null);
		setRowInfo(rowInfo);
		
		columnInfos = new ArrayList<IColumnInfo>();
	}
	
	public abstract Context getContext();
	
	public DecimalFormat getFormat() { return format; }
	public void setFormat(DecimalFormat format) { this.format= format; }
	public void setFormatFractionDigits(int digits){ format.setMaximumFractionDigits(digits); format.setMinimumFractionDigits(digits); }
	/**
	 * Any pattern that contains "E" counts as scientific, and every other pattern counts as
	 * decimal.
	 */
	public boolean isScientificFormat() { return format.toPattern().contains("E"); }
	public boolean isDecimalFormat() { return !format.toPattern().contains("E"); }

	public boolean isHighlightHighest() { return highlightHighest; }
	public void setHighlightHighest(boolean highlightHighest) { this.highlightHighest = highlightHighest; }

	public boolean isHighlightLowest() { return highlightLowest; }
	public void setHighlightLowest(boolean highlightLowest) { this.highlightLowest = highlightLowest; }

	public boolean isHighlightConditions() { return highlightConditions; }
	public void setHighlightConditions(boolean markBoundaryConditions) { this.highlightConditions = markBoundaryConditions; }

	public BoundaryConditions getConditions() { return conditions; }
	public void setConditions(BoundaryConditions conditions) { this.conditions = conditions; }

	public void setScientific() {
		// DecimalFormat.applyPattern takes its fraction-digit limits from the new pattern, so this
		// drops the digit count set earlier.
		format.applyPattern(SCIENTIFIC_FORMAT_PATTERN);
	}
	
	@Override
	public void setParent(IModelNode parent) {
		super.setParent(parent);
		// Data is cleared and listeners are told only when the table is attached, not when it is
		// detached with null.
		if (parent != null) {
			notifyDataChanged();
		}
	}
	
	@Override
	public TablesModel getParent() {
		return (TablesModel) super.getParent();
	}
	
	public abstract IColumnFactory getColumnFactory();
	
	/**
	 * Equality is by identity, so two tables with the same content stay distinct.
	 */
	public boolean equals(Object obj) { return obj == this; }
	public IColumnInfo getColumnInfo(int column) { return columnInfos.get(column); }
	public void addColumnInfo(IColumnInfo columnInfo) { 
		// The copy goes at the end of the list, and the caller's descriptor is never stored
		// itself.
		IColumnInfo copy = getColumnFactory().copyColumnInfo(columnInfo);
		copy.setParent(this);
		columnInfos.add(copy);
		fireTableColumnsChanged();
	}
	
	public void setColumnInfo(int column, IColumnInfo columnInfo) {
		IColumnInfo copy = getColumnFactory().copyColumnInfo(columnInfo);		
		copy.setParent(this);
		columnInfos.set(column, copy);
		fireTableColumnsChanged();
	}
	
	public IRowInfo getRowInfo() { return rowInfo; }
	public void setRowInfo(IRowInfo rowInfo) {
		// Column data is cleared because the values held for the old rows no longer match the new
		// row descriptor.
		this.rowInfo = getColumnFactory().copyRowInfo(rowInfo);		
		this.rowInfo.setParent(this);
		clearData();		
	}
	
	private void clearData() {
		if (columnInfos == null) {
			return;
		}
		
		for (IColumnInfo columnInfo : columnInfos) {
			columnInfo.clear();
		}
	}
	public void removeColumn(int column) {
		columnInfos.remove(column);			
		fireTableColumnsChanged();
	}
	
	public Object getOutput(int row, int column) { 
		// A column past the end gives null rather than throwing; a bad row index is left to the
		// column descriptor.
		return (column < columnInfos.size()) ? columnInfos.get(column).get(row) : null;
	}
	
	public int getRowCount() { return getRowInfo().getSize(); }
	public int getColumnCount() { return columnInfos.size(); }
	public void setNumberOfColumns(int size) {
		if (size > getColumnCount()) {
			for (int column = getColumnCount(); column < size;  column++) {
				addColumnInfo(getColumnFactory().createColumnInfo(null, null));				
			}
		} else {
			// Shrinking removes from the last column down and fires one event per column, so going
			// from 5 columns to 3 removes index 4 and then index 3.
			for (int column = getColumnCount() - 1; column >= size;  column--) {
				removeColumn(column);
			}
		}
	}
	
	public void addIndex(Object index) { rowInfo.addIndex(index); }
	/**
	 * The indices are appended to the existing ones rather than replacing them, and then the
	 * column data is cleared once.
	 */
	public void setIndices(List indices) {
		for (Object index : indices) {
			rowInfo.addIndex(index);	
		}
		clearData();
	}
	
	@Override
	public void update(Object obj) throws PropertyVetoException {
		super.update(obj);
		
		if (columnInfos == null) {
			columnInfos = new ArrayList<IColumnInfo>();
		}
		// obj must be a Table, or the cast throws ClassCastException.
		Table table = (Table) obj;
		setRowInfo(table.rowInfo);
		// The old columns are dropped and then replaced by copies of the source's columns, and
		// each add fires a columns-changed event.
		columnInfos.clear();
		for (IColumnInfo columnInfo : table.columnInfos) {
			addColumnInfo(columnInfo);
		}
		int fractionDigits = table.getFormat().getMaximumFractionDigits();
		String pattern = table.getFormat().toPattern();
		// A new DecimalFormat is built so the two tables don't share one format. The digit count
		// is read before the pattern and applied again afterwards, because building from a pattern
		// sets the digits from the pattern.
		setFormat(new DecimalFormat(pattern));
		setFormatFractionDigits(fractionDigits);
	}

	public void notifyDataChanged() {
		clearData();
		fireTableDataChanged();
	}

	public void addTableListener(ITableListener l) {
		if (listeners == null) {
			listeners = new ArrayList<ITableListener>();
		}
		listeners.add(l);
	}
	
	public void removeTableListener(ITableListener l) {
		listeners.remove(l);
	}

	public void setFormat(String pattern, Integer noDigits) {
		DecimalFormat format = getFormat();
		// noDigits is unboxed here, so it must not be null. The format changes only when the
		// digits or the pattern differ.
		if (noDigits != format.getMaximumFractionDigits() || !pattern.equals(format.toPattern())) {
			format.applyPattern(pattern); // update pattern first then nodigits below
			format.setMaximumFractionDigits(noDigits);
			format.setMinimumFractionDigits(noDigits);	
		}
	}

	public void fireTableDataChanged() {
		if (listeners != null) {
			// Listeners are called from last to first, so a listener that removes itself during
			// the callback does not make the loop skip the one still waiting.
			for (int i = listeners.size()-1; i >= 0; i--) {
				listeners.get(i).tableDataChanged();
			}
		}
	}

	public void fireTableColumnsChanged() {
		if (listeners != null) {
			for (int i = listeners.size()-1; i >= 0; i--) {
				listeners.get(i).tableColumnsChanged();
			}
		}
	}
}
