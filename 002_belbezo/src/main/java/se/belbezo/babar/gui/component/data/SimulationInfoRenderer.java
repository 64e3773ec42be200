/*
 * Shows a table cell's value through SimulationInfo.valueOf, and falls back to the default text
 * the superclass set when that lookup yields null.
 */
package se.belbezo.babar.gui.component.data;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import se.belbezo.babar.domain.data.SimulationInfo;

public class SimulationInfoRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int col) {
	JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, selected, focus, row, col);
	// A null result leaves the label's inherited text untouched.
	SimulationInfo info = SimulationInfo.valueOf(value);
	if (info != null) {
	    label.setText(info.toString());
	} 
	return label;
    }
    
}
