/*
 * Modal Select Parameter dialog around a ParameterSelectPanel. The two constructors differ only in
 * owner type, so it can open over a frame or over another dialog; both pack the window to the
 * panel's preferred size.
 */
package se.belbezo.db.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

import se.belbezo.db.Parameter;
import se.belbezo.db.gui.panels.ParameterSelectPanel;
import se.belbezo.db.sql.SQLDatabase;

/**
 * Modal dialog for selecting a Parameter
 */
public class ParameterSelectDialog extends JDialog {

	/**
	 * Package-visible, so other classes in this package can reach the panel through the dialog.
	 */
	ParameterSelectPanel panel;

	public ParameterSelectDialog(Frame parent, Parameter p, SQLDatabase db) {
		super(parent, "Select Parameter", true);
		panel = new ParameterSelectPanel(this, p, db);
		setContentPane(panel);
		pack();
	}
	public ParameterSelectDialog(Dialog parent, Parameter p, SQLDatabase db) {
		super(parent, "Select Parameter", true);
		panel = new ParameterSelectPanel(this, p, db);
		setContentPane(panel);
		pack();
	}

}
