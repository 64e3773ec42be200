/*
 * Renders measurement strings in table cells as right-aligned numbers with an optional censoring
 * mark. MeasurementValue.valueOf parses each String, and two boolean preferences decide whether
 * left or right censored values may be shown; another preference gives the digit count. When
 * parsing fails, the censoring is not allowed, or the value is not a String, the label keeps the
 * text set by DefaultTableCellRenderer.
 */
package se.belbezo.babar.gui.component.data;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import se.belbezo.babar.domain.Censoring;
import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.facilialib.resources.Resources;

public class TheDoubleRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column){
	JLabel label = (JLabel) super.getTableCellRendererComponent(table, object, isSelected, hasFocus, row, column); 
	label.setHorizontalAlignment(RIGHT);
	Double value = null;
	Censoring censoring = Censoring.NO;
	boolean valuesOK = true;
	
	if(object != null){
	    
	    if (object instanceof String) {
	    
	    
	    try {
		boolean allowLeft = Resources.getBooleanPreference("table.allow-left-censored-values");
		boolean allowRight = Resources.getBooleanPreference("table.allow-right-censored-values");		
		
		MeasurementValue measurementValue = MeasurementValue.valueOf((String)object);
		
		if (measurementValue != null) {
		    value = measurementValue.getValue();
		    censoring = measurementValue.getCensoring();		    
		}
		
		// This is false when the censoring is disallowed. For example, a left-censored value with
		// the left preference off throws below, so the raw text stays.
		boolean condition = !((!allowLeft && (censoring == Censoring.LEFT)) ||
			(!allowRight && (censoring == Censoring.RIGHT)));
		
		if ((measurementValue == null) || !condition) {
		    throw new NumberFormatException();
		}
		

	    } catch (NumberFormatException e) { 
		valuesOK = false;
	    }
	    } else {
		valuesOK = false;
	    }

	    if(valuesOK){
	    
	    int decs;
	    
	    try {
		decs = Resources.getIntPreference("table.no-digits");
	    } catch (Exception e) {
		// Any failure reading the preference falls back to two decimals.
		decs = 2;
	    }
	    
	    StringBuffer formatString = new StringBuffer();
	    formatString.append("#0.");
	    // With 2 decimals the pattern is #0.##, so 3.14159 shows as 3.14 and 2.0 shows as 2.
	    for(int i = 0; i < decs; i++){
		formatString.append("#");
	    }
	    // English symbols keep the decimal separator a dot whatever the default locale is.
	    DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.ENGLISH); 
	    DecimalFormat twoDec = new DecimalFormat(formatString.toString(),symbol);

	    String leftCen = "";
	    if (censoring == Censoring.LEFT) {
		leftCen = "<";
	    } else if (censoring == Censoring.RIGHT) {
		leftCen = ">";
	    }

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
		label.setText(leftCen + twoDec.format(value));
	    }
	    }
	}		
 	return label;
    }
    
    
    
}
