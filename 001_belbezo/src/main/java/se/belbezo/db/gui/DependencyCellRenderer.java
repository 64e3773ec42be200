package se.belbezo.db.gui;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a dependency value as the drop-down that DependencyCellEditor edits it with.
 */
public class DependencyCellRenderer implements TableCellRenderer {
	JComboBox cb = new JComboBox();

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// One combo box draws every cell. Clearing it first leaves only this cell's value, and
		// null shows as an empty entry.
		cb.removeAllItems();
		cb.addItem(value == null ? "" : value);
		return cb;
	}
}
