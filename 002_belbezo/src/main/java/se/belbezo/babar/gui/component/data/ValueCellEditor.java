/*
 * Cell editor that picks its text field by the column's value class. Integer and Double get
 * bounded number fields, String and Unit get a plain field or a unit field, and any other class
 * gets a disabled field showing "N/A".
 */
package se.belbezo.babar.gui.component.data;

import javax.swing.JTextField;

import se.belbezo.babar.domain.data.unit.Unit;
import se.belbezo.babar.gui.component.UnitTextField;
import se.belbezo.facilialib.gui.component.BoundedDoubleTextField;
import se.belbezo.facilialib.gui.component.BoundedIntegerTextField;

public class ValueCellEditor extends DefaultBabarCellEditor {

   public ValueCellEditor(Class<?> type, boolean notAllowNegative) {
       super(getComponent(type, notAllowNegative));
   }

   public ValueCellEditor(Class<?> type) {
       this(type, false);
   }

   /**
    * When negatives are allowed, the number fields get the full type range, for example
    * Integer.MIN_VALUE to Integer.MAX_VALUE; otherwise their no-argument bounds apply.
    */
   private static JTextField getComponent(Class<?> type, boolean notAllowNegative) {
       if(type == Integer.class){
	   if (notAllowNegative) {
	       return new BoundedIntegerTextField();
	   } else {
	       return new BoundedIntegerTextField(Integer.MIN_VALUE, Integer.MAX_VALUE);
	   }
       } else if(type == Double.class){
	    if (notAllowNegative) {
	       return new BoundedDoubleTextField();
	    } else {
	       return new BoundedDoubleTextField(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	    }
       } else if (type == String.class){
	   return new JTextField();
       } else if (type == Unit.class) {
           return new UnitTextField();
       }
       JTextField textField = new JTextField("N/A");
       textField.setEnabled(false);
       return textField;
   }

}
