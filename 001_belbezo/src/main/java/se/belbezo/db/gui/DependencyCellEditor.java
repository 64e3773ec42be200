/*
 * Combo-box cell editor that offers the existing values of one dependency. The dependency name is
 * read from the column to the left of the edited cell. The values come from the database, either
 * for the parameter name given to the constructor or, in mode 2, for a Case; the name "* All Names
 * *" becomes the wildcard "%". An empty choice is always appended. When editing stops, the chosen
 * value is written into column 2 of the selected row. Listener registration is ignored.
 */
package se.belbezo.db.gui;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

import se.belbezo.db.Case;
import se.belbezo.db.sql.SQLDatabase;

/**
 * A simple cell editor to provide selection of existing dependency values
 * for dropdown menu.
 * 
 *
 */
public class DependencyCellEditor implements TableCellEditor {
	JComboBox cb;
	private String name;
	private Case cs;
	private SQLDatabase db;
	private JTable table;
	/**
	 * Selects the query in getTableCellEditorComponent: 1 looks values up by parameter name, 2 by
	 * the Case in cs.
	 */
	private int mode = 1; // 1 = str name; 2=Case
	public DependencyCellEditor(String name, SQLDatabase db, JTable tabell) {
		this.name = name;
		this.table = tabell;
		this.db = db;
		cb = new JComboBox();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The edited column must not be 0, and the column to its left must hold the dependency
		// name as a String.
		String depName = (String) table.getValueAt(row, column-1);
		// töm listan
		cb.removeAllItems();
		
		// hämta depVals, addera itemets 
		String[] depVals;
		// If the lookup throws, the stack trace is printed and the list offers only the empty
		// choice.
		try {
			if(mode==1) {
				if(name.equals("* All Names *")) {
					depVals = db.getDepValsFor("%",depName);
				}
				else {
					depVals = db.getDepValsFor(name,depName);
				}
			}
			else {
				depVals = db.getDepValsFor(cs,depName);
			}
			for(int i=0;i<depVals.length;i++)
				cb.addItem(depVals[i]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// lägg till ett tomt val
		cb.addItem("");
		cb.setSelectedItem(value);
		// The current value is written back to the cell before the combo box is returned.
		table.setValueAt(value,row,column);
		return cb;
	}

	public Object getCellEditorValue() {
		return cb.getSelectedItem();
	}

	public boolean isCellEditable(EventObject event) {
		return true;
	}

	public boolean shouldSelectCell(EventObject event) {
		return true;
	}

	public boolean stopCellEditing() {
		// The selection always goes to column 2 of the selected row, whatever column was edited.
		table.setValueAt(getCellEditorValue(),table.getSelectedRow(),2);
		return true;
	}

	public void cancelCellEditing() {
	}

	public void addCellEditorListener(CellEditorListener listener) {
	}

	public void removeCellEditorListener(CellEditorListener listener) {
	}
}
