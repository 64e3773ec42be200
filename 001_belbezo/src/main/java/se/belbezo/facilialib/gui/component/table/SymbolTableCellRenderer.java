/*
 * Renders symbol cells as the HTML returned by each symbol's toHTML(true), and shows null as an
 * empty cell.
 */
package se.belbezo.facilialib.gui.component.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import se.belbezo.facilialib.domain.common.ISymbol;

/** Table cell renderer which renders symbols as html strings.*/
public class SymbolTableCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable aJTable, Object anObject, final boolean flag, final boolean flag1, final int i, final int j) {
		if (anObject != null) {
			// Any non-null cell value must implement ISymbol, otherwise this cast throws
			// ClassCastException.
			ISymbol symbol = (ISymbol) anObject;
			anObject = symbol.toHTML(true);
		} else {
			anObject = "";
		}
		return super.getTableCellRendererComponent(aJTable, anObject, flag, flag1, i, j);
	}

}
