/*
 * Modal titled dialog whose content is a ParameterSyncPanel; the panel receives both this dialog
 * and the owner frame, along with the parameter list and the database connection.
 */
package se.belbezo.db.gui.dialogs;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

import se.belbezo.db.Parameter;
import se.belbezo.db.gui.panels.ParameterSyncPanel;
import se.belbezo.db.sql.SQLDatabase;

@SuppressWarnings("serial")
public class ParameterSyncDialog extends JDialog {
	
	
	
	public ParameterSyncDialog(Frame parent,List<Parameter> pars, SQLDatabase db, String title) {
		super(parent,title,true);
		this.setContentPane(new ParameterSyncPanel(this, parent,pars, db));
	}
	

		
}
