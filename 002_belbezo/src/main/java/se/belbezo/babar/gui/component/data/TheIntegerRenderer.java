/*
 * Renders integer strings in table cells right-aligned, parsing them with Integer.parseInt;
 * non-String values and strings that fail to parse keep the text set by DefaultTableCellRenderer.
 */
package se.belbezo.babar.gui.component.data;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TheIntegerRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column){
	JLabel label = (JLabel) super.getTableCellRendererComponent(table, object, isSelected, hasFocus, row, column); 
	label.setHorizontalAlignment(RIGHT);
	Integer value = null;
	
	boolean valuesOK = true;
	
	if(object != null){
	    
	    if (object instanceof String) {
		try {
		    // For example "42" parses, while "4.2" or "" throws and leaves valuesOK false.
		    value = Integer.parseInt(((String)object));
		} catch (NumberFormatException e) { 
		    valuesOK = false;
		}
	    } else {
		valuesOK = false;
	    }

	    if(valuesOK){
	    
	    StringBuffer formatString = new StringBuffer();
	    formatString.append("#0");
	    // The pattern #0 has no grouping, so 12345 shows as 12345; the symbols come from the
	    // default locale.
	    DecimalFormat twoDec = new DecimalFormat(formatString.toString());
	    
	    if(Double.isNaN(value)){
	      label.setText("NaN");
	    }
	    else if (Double.NEGATIVE_INFINITY == value) {
                label.setText("-Inf"); 
	    }
	    else if (Double.POSITIVE_INFINITY  == value) {
                label.setText("Inf"); 
	    }
	    else{
		label.setText(twoDec.format(value));
	    }
	    // The label ends with the formatted integer whichever branch above ran.
	    label.setText(twoDec.format(value));
	    }
	}		
 	return label;
    }
    
    
    
}
