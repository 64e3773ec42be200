/*
 * Checks the database view in three ways. An end-to-end test seeds three parameters into a test
 * database run in MSSQL mode, opens the view from the workbench's Window menu, searches with a
 * wildcard, ticks two rows and imports them into a new sheet. A second test drives the table's
 * space-key handler under a row filter, and a third checks the distribution-name conversion for
 * stored parameters. GUI work goes through onEdt, which returns the lambda's value computed on the
 * event thread, while the test thread polls with sleeps for results that may arrive later.
 */
package se.belbezo.babar.gui.workbench.views.db;

import static org.junit.Assert.assertEquals;
import static se.belbezo.db.TestDatabases.kd;
import static se.belbezo.db.gui.DatabaseDialogsTest.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.db.posiva.PosivaDatabase;
import se.belbezo.babar.io.BabarWorkspacePersistence;
import se.belbezo.babar.main.BabarDefaults;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.db.TestDatabases;
import se.belbezo.db.sql.SQLDatabaseSQLServer;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.gui.component.textfield.SearchTextField;
import se.belbezo.facilialib.resources.Resources;

/**
 * Window > Database over a parameter database in the SQL Server stand-in that the parameter_db
 * preferences name: a wildcard search lists the stored parameters, and two ticked rows imported
 * into a new data sheet make a sheet of the selected project.
 */
public class DatabaseViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aSearchListsTheParametersAndTickedRowsAreImportedIntoANewSheet() throws Exception {
		// The session variable puts the database in MSSQL SQL mode, so the SQL Server client below
		// can run against it.
		String url = TestDatabases.createMariaDB("sqlserver.sql", "?sessionVariables=sql_mode=MSSQL");
		SQLDatabaseSQLServer server = new SQLDatabaseSQLServer();
		server.connect(url, "root", "");
		// Three parameters, seeded through a separate connection that is closed before the program
		// opens its own.
		server.addParameter(kd("Cs-137", 0.5));
		server.addParameter(kd("Sr-90", 2.0));
		server.addParameter(kd("I-129", 0.1));
		server.close();

		BabarDefaults.install();
		BabarTestSupport.setUp(tmp.newFolder("app"));
		// The view takes its connection from these preferences; the launch preferences are
		// switched off so that creating the workbench neither makes a project nor scans for
		// updates.
		Resources.putStringPreference("parameter_db.url", url);
		Resources.putStringPreference("parameter_db.user", "root");
		Resources.putBooleanPreference("launch.create-project", false);
		Resources.putBooleanPreference("launch.scan-for-updates", false);
		BabarWorkspacePersistence persistence = new BabarWorkspacePersistence(tmp.newFolder("workspace"));
		Workspace.getWorkspace().setWorkspacePersistence(persistence);
		BabarProject project = (BabarProject) persistence.create("P");
		// Workbench creation, project selection and the Window > Database click all run on the
		// event thread; openView then supplies the view's container.
		Container view = onEdt(() -> {
			BabarWorkbench.getWorkbench(false);
			BabarTestSupport.select(project);
			JMenu window = find(BabarWorkbench.getFrame().getJMenuBar(), JMenu.class, "Window");
			find(window.getPopupMenu(), AbstractButton.class, "Database").doClick();
			return (Container) BabarWorkbench.getViewManager().openView("DatabaseView");
		});

		JTable table = onEdt(() -> {
			// % as the search text is meant to match every stored name, so all three parameters
			// should be listed.
			find(view, SearchTextField.class, null).setText("%");
			find(view, AbstractButton.class, "Search").doClick();
			return find(view, JTable.class, null);
		});
		List<String> rows = new ArrayList<String>();
		// Reads columns 1, 3 and 6 of each row until three rows appear or 20 seconds pass; the
		// loop's update clause does the sleeping.
		for (long end = System.currentTimeMillis() + 20000; rows.size() < 3 && System.currentTimeMillis() < end; Thread.sleep(100))
			rows = onEdt(() -> {
				List<String> r = new ArrayList<String>();
				for (int i = 0; i < table.getRowCount(); i++)
					r.add(table.getValueAt(i, 1) + " " + table.getValueAt(i, 3) + " " + table.getValueAt(i, 6));
				return r;
			});
		// The expected rows follow the seeding order, with the values 0.5, 2.0 and 0.1 in turn.
		assertEquals("[Kd norm(0.5,0.1,-Infinity,Infinity) m, Kd norm(2.0,0.1,-Infinity,Infinity) m, Kd norm(0.1,0.1,-Infinity,Infinity) m]", rows.toString());

		// invokeLater rather than onEdt, so the test thread stays free to find the message the
		// import shows.
		SwingUtilities.invokeLater(() -> {
			// Column 0 holds the tick boxes; the first two rows are ticked.
			table.setValueAt(true, 0, 0);
			table.setValueAt(true, 1, 0);
			find(view, AbstractButton.class, "Import into new data sheet...").doClick();
		});
		JOptionPane message = null;
		// Scans every showing window for a JOptionPane for up to 20 seconds.
		for (long end = System.currentTimeMillis() + 20000; message == null && System.currentTimeMillis() < end; Thread.sleep(100))
			message = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && find(w, JOptionPane.class, null) != null)
						return find(w, JOptionPane.class, null);
				return null;
			});
		JOptionPane shown = message;
		assertEquals("2 parameters were imported.", onEdt(() -> {
			// Setting the pane's value closes the message as an OK click would.
			shown.setValue(JOptionPane.OK_OPTION);
			return shown.getMessage();
		}));

		// The import created a sheet named "Imported data" in the selected project with one row
		// per ticked parameter; row 1 is the second ticked row, seeded at 2.0.
		ColumnBasedData imported = project.getDataModel().getUserDataModel().getByName("Imported data");
		assertEquals(2, imported.getRowCount());
		assertEquals("Kd", imported.getValueAt(1, 0));
		assertEquals("norm(2.0,0.1,-Infinity,Infinity)", imported.getValueAt(1, 2));
		assertEquals("m", imported.getValueAt(1, 5).toString());
	}

	@Test
	public void spaceTicksTheSelectedRowsOfAFilteredTable() throws Exception {
		BabarTestSupport.setUp(tmp.newFolder("app"));
		// Three model rows, none of them ticked at the start.
		ImportTableModelAdapter model = new ImportTableModelAdapter(new PosivaDatabase());
		model.getSelectedIndices().addAll(Arrays.asList(false, false, false));
		onEdt(() -> {
			DBTable table = new DBTable(model);
			// The entry identifier is the model row index, so only model row 0 is filtered out.
			table.setRowFilter(new RowFilter<Object, Integer>() {
				public boolean include(Entry<? extends Object, ? extends Integer> entry) {
					return entry.getIdentifier() != 0;
				}
			});
			// view rows 0 and 1 are model rows 1 and 2; the lead, view row 0, is left to the table's
			// own toggle of its check box
			table.setRowSelectionInterval(1, 0);
			// The handler is called directly with a space key press, so only its own ticking shows
			// in the model.
			table.new TableKeyPressedHandler().keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
			return null;
		});
		// Only model row 2, the selected row that is not the lead, is ticked by the handler.
		assertEquals("[false, false, true]", model.getSelectedIndices().toString());
	}

	@Test
	public void aParameterToStoreHasItsDistributionInTheDatabaseNames() {
		DBParameter p = new DBParameter();
		// The stored distribution's ev name should reach the database as extreme, with its
		// parameters and bounds kept.
		p.putValue("Distribution", "ev(1.0,2.0,-Infinity,Infinity)");
		p.putValue("Scalar", 1.0);
		assertEquals("extreme(1.0,2.0,-Infinity,Infinity)", PosivaDatabase.convert(p).getDistributionString());
	}

	/**
	 * The first component of the type below the container, with the text where one is given.
	 */
	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		// Components are tried in the order BabarTestSupport.components returns them; matching a
		// text casts to AbstractButton, so a text may only be given for button types.
		for (T c : BabarTestSupport.components(container, type))
			if (text == null || text.equals(((AbstractButton) c).getText()))
				return c;
		return null;
	}
}
