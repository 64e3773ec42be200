/*
 * Modal dialog titled for export to the local database, whose content is a ParameterExportPanel
 * built over the given parameters and connection, with its boolean argument set to false.
 */
package se.belbezo.db.gui.dialogs;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

import se.belbezo.db.Parameter;
import se.belbezo.db.gui.panels.ParameterExportPanel;
import se.belbezo.db.sql.SQLDatabase;

@SuppressWarnings("serial")
public class ParameterExportDialog extends JDialog {
	public ParameterExportDialog(Frame parent,List<Parameter> pars, SQLDatabase db) {
		super(parent, "Export to Local database", true);
		setContentPane(new ParameterExportPanel(this,pars, db, false));
	}
}
