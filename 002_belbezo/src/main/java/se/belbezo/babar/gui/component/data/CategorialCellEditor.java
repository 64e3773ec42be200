package se.belbezo.babar.gui.component.data;

import java.util.Collection;

import javax.swing.JComboBox;

/**
 * Cell editor that offers a fixed set of categories (or column titles) in a combo box.
 */
public class CategorialCellEditor extends DefaultBabarCellEditor {

	public CategorialCellEditor(Collection<?> categories) {
		// The choices are taken when the editor is made, in the collection's iteration order.
		super(new JComboBox(categories.toArray()));
	}
}
