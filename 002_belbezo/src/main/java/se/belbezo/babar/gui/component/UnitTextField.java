package se.belbezo.babar.gui.component;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

import se.belbezo.babar.gui.component.data.UnitListModel;

/**
 * Text field for a unit expression that completes what is typed from the units of the selected
 * project. Any text is accepted: an expression that is not among the units is a new unit.
 */
public class UnitTextField extends JTextField {

	public UnitTextField() {
		// The units are read once, when the field is made.
		UnitListModel units = new UnitListModel();
		List<String> expressions = new ArrayList<String>();
		for (int i = 0; i < units.getSize(); i++) {
			expressions.add(String.valueOf(units.getElementAt(i)));
		}
		// Not strict (false), so text that matches no unit is kept as typed.
		AutoCompleteDecorator.decorate(this, expressions, false);
	}
}
