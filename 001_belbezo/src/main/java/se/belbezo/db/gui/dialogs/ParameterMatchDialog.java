/*
 * Modal dialog whose content is a ParameterMatchPanel over the given parameters and connection.
 * The first constructor always passes true as the panel's scalar flag; the second lets the caller
 * choose it.
 */
package se.belbezo.db.gui.dialogs;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import se.belbezo.db.Parameter;
import se.belbezo.db.gui.panels.ParameterMatchPanel;
import se.belbezo.db.sql.SQLDatabase;

@SuppressWarnings("serial")
public class ParameterMatchDialog extends JDialog {
	

		public ParameterMatchDialog(Frame parent,List<Parameter> pars, SQLDatabase db, String title) {
		super(parent,title,true);
		this.setContentPane(new ParameterMatchPanel(this, pars, db, true));
	}	
		public ParameterMatchDialog(Frame parent,List<Parameter> pars, SQLDatabase db, String title, boolean scalar) {
		super(parent,title,true);
		this.setContentPane(new ParameterMatchPanel(this, pars, db, scalar));
	}	
	/**
	 * Connects via db.url or its default, shows the dialog with scalar set to true, and after the
	 * modal call returns closes the connection and prints the list handed to the panel.
	 */
	public static void main(String[] args) throws Exception {
		List<Parameter> pars =new ArrayList<Parameter>();
		SQLDatabase db = new SQLDatabase();
		// the system property db.url points it at another server
		db.connect(System.getProperty("db.url", "jdbc:mysql://db.example/ecolegodb"), "dbuser",
				"PASSWORD");
		ParameterMatchDialog pd = new ParameterMatchDialog(null,pars, db, "Test");
		
		pd.setLocationRelativeTo(null);
		pd.pack();
		pd.setVisible(true);
		db.close();
		System.out.println(pars);
	}


		
}
