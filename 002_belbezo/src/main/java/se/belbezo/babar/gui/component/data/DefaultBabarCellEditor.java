package se.belbezo.babar.gui.component.data;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The program's cell editor over a text field or a combo box. Each time an edit starts,
 * editingStarted is called; for a text field it selects the cell's text so that typing replaces
 * it.
 */
public class DefaultBabarCellEditor extends DefaultCellEditor {

	public DefaultBabarCellEditor(JTextField textField) {
		super(textField);
	}

	public DefaultBabarCellEditor(JComboBox comboBox) {
		super(comboBox);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// Called after super has put the value in the component, so a text field's whole text gets
		// selected; for a combo box it does nothing.
		editingStarted();
		return c;
	}

	/**
	 * Runs each time an edit starts; a subclass may override it.
	 */
	public void editingStarted() {
		if (getComponent() instanceof JTextField) {
			((JTextField) getComponent()).selectAll();
		}
	}
}
