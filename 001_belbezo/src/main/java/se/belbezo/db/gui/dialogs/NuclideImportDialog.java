/*
 * Wraps a NuclideCaseImportPanel in a modal titled dialog; the panel is given the dialog, the
 * nuclide list and the database connection.
 */
package se.belbezo.db.gui.dialogs;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import se.belbezo.db.Nuclide;
import se.belbezo.db.gui.panels.NuclideCaseImportPanel;
import se.belbezo.db.sql.SQLDatabase;

@SuppressWarnings("serial")
public class NuclideImportDialog extends JDialog {

	
	
	/**
	 * Public flag that starts false; code holding the dialog can read it once the modal call
	 * returns.
	 */
	public boolean isCancelled=false;
	

	public NuclideImportDialog(Frame parent, List<Nuclide> nucs, SQLDatabase db, String title) {
		super(parent,title,true);
		this.setContentPane(new NuclideCaseImportPanel(this, nucs, db));
	}
	public static void main(String[] args) throws Exception {
		List<Nuclide> pars =new ArrayList<Nuclide>();
		SQLDatabase db = new SQLDatabase();
		// the system property db.url points it at another server
		db.connect(System.getProperty("db.url", "jdbc:mysql://db.example/ecolegodb"), "dbuser",
				"PASSWORD");
		// The dialog is modal, so setVisible below blocks until it closes; only then is the
		// connection closed and the list that was handed to the panel printed.
		NuclideImportDialog pd = new NuclideImportDialog(null,pars, db, "Test");
		
		pd.setLocationRelativeTo(null);
		pd.pack();
		pd.setVisible(true);
		db.close();
		System.out.println(pars);

	}
}
