/*
 * Modal titled dialog whose content is a ParameterSyncPanelPandora; that panel receives this
 * dialog, the owner frame, the parameter list and the database connection.
 */
package se.belbezo.db.gui.dialogs;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

import se.belbezo.db.Parameter;
import se.belbezo.db.gui.panels.ParameterSyncPanelPandora;
import se.belbezo.db.sql.SQLDatabase;

@SuppressWarnings("serial")
public class ParameterSyncDialogPandora extends JDialog {
	
	
	
	public ParameterSyncDialogPandora(Frame parent,List<Parameter> pars, SQLDatabase db, String title) {
		super(parent,title,true);
		this.setContentPane(new ParameterSyncPanelPandora(this, parent,pars, db));
	}
	

		
}
