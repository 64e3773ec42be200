/*
 * Modal import dialog whose whole content is a ParameterImportPanel given this dialog, the
 * parameter list and the database connection. The second constructor also passes its extra boolean
 * to the panel; the first leaves that choice to the panel's own three-argument constructor.
 */
package se.belbezo.db.gui.dialogs;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import se.belbezo.db.Parameter;
import se.belbezo.db.gui.panels.ParameterImportPanel;
import se.belbezo.db.sql.SQLDatabase;

@SuppressWarnings("serial")
public class ParameterImportDialog extends JDialog {
	

	
	public ParameterImportDialog(Frame parent,List<Parameter> pars, SQLDatabase db, String title) {
		super(parent,title,true);
		this.setContentPane(new ParameterImportPanel(this, pars, db));
	}
	public ParameterImportDialog(Frame parent,List<Parameter> pars, SQLDatabase db, String title, boolean posivaStyle) {
		super(parent,title,true);
		this.setContentPane(new ParameterImportPanel(this, pars, db,posivaStyle));
	}
	

	/**
	 * Connects to the server named by the db.url property or its default, blocks on the modal
	 * dialog, then closes the connection and prints the list handed to the panel.
	 */
	public static void main(String[] args) throws Exception {
		List<Parameter> pars =new ArrayList<Parameter>();
		SQLDatabase db = new SQLDatabase();
		// the system property db.url points it at another server
		db.connect(System.getProperty("db.url", "jdbc:mysql://db.example/ecolegodb"), "dbuser",
				"PASSWORD");
		ParameterImportDialog pd = new ParameterImportDialog(null,pars, db, "Test");
		
		pd.setLocationRelativeTo(null);
		pd.pack();
		pd.setVisible(true);
		db.close();
		System.out.println(pars);
	}
	


		
}
