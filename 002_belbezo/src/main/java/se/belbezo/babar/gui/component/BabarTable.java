package se.belbezo.babar.gui.component;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/**
 * The program's table: a JXTable with a title, which names the table component and is read out by
 * assistive technologies.
 */
public class BabarTable extends JXTable {

	public BabarTable() {
	}

	public BabarTable(TableModel model) {
		super(model);
	}

	public void setTitle(String title) {
		// Both are set, so the component's name and its spoken name never differ.
		setName(title);
		getAccessibleContext().setAccessibleName(title);
	}
}
