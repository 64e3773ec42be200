/*
 * Every Swing access goes through onEdt, which runs a Callable with invokeAndWait and rethrows its
 * exception on the test thread. Windows and option panes that appear after an invokeLater click
 * are awaited with waitFor, which polls such a probe until it returns non-null. The open helper
 * shows each dialog non-modally, so the event thread is not held, and records it for close to
 * dispose. The find helper walks the component tree and the windows a dialog owns. The tree,
 * button and node helpers look things up by root text, label or node name, failing with an
 * AssertionError when nothing matches.
 */
package se.belbezo.db.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static se.belbezo.db.TestDatabases.kd;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Case;
import se.belbezo.db.Dependency;
import se.belbezo.db.Parameter;
import se.belbezo.db.Project;
import se.belbezo.db.TestDatabases;
import se.belbezo.db.gui.dialogs.ParameterExportDialog;
import se.belbezo.db.gui.dialogs.ParameterImportDialog;
import se.belbezo.db.gui.dialogs.ParameterMatchDialog;
import se.belbezo.db.gui.dialogs.ParameterSyncDialog;
import se.belbezo.db.sql.SQLDatabase;
import se.belbezo.db.tree.ProjectTreePopup;

/**
 * The database dialogs driven as a user would, on a display (CI runs the tests under Xvfb), over
 * project Forsmark with a Kd for Cs-137 and its case Base with a Kd for Sr-90.
 */
public class DatabaseDialogsTest {

	/**
	 * Assigned only after the display check passes, so a null here tells close that the test was
	 * skipped.
	 */
	private SQLDatabase db;
	private Case base;
	/**
	 * Every dialog shown through open, disposed on the event thread after each test.
	 */
	private List<JDialog> opened = new ArrayList<JDialog>();

	@Before
	public void fill() throws Exception {
		// On a headless JVM the test is skipped before any database is created.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		db = new SQLDatabase(TestDatabases.createMariaDB("mysql.sql", ""), "root", "");
		Project forsmark = new Project("Forsmark");
		db.addProject(forsmark);
		base = new Case("Base");
		base.setProjectId(forsmark.id);
		db.addCase(forsmark, base);
		// The case is read back from the database, so base holds the case as stored. The later
		// lookups by case use this object.
		base = db.getCases("*", forsmark, null).get(0);
		db.addParameter(Arrays.<AbstractCase>asList(forsmark), kd("Cs-137", 0.5));
		db.addParameter(Arrays.<AbstractCase>asList(base), kd("Sr-90", 2.0));
	}

	@After
	public void close() throws Exception {
		// A skipped test leaves db null and opens no dialogs.
		if (db == null)
			return;
		// Dialogs are disposed on the event thread before the connection they use is closed.
		onEdt(() -> {
			for (JDialog d : opened)
				d.dispose();
			return null;
		});
		db.close();
	}

	@Test
	public void importHandsBackTheParametersPickedInTheTree() throws Exception {
		List<Parameter> pars = new ArrayList<Parameter>();
		// The dialog fills pars when its Import button is pressed, so the list can be checked once
		// onEdt returns.
		JDialog d = open(() -> new ParameterImportDialog(null, pars, db, "Import"));
		onEdt(() -> {
			JTree tree = tree(d, "Projects");
			DefaultMutableTreeNode forsmark = expand(tree, root(tree), "Forsmark");
			// Selecting the project's Parameters node picks its parameters, here only Cs-137,
			// since the Sr-90 one is under Base.
			tree.setSelectionPath(path(node(forsmark, "Parameters")));
			button(d, "Select >>").doClick();
			button(d, "Import").doClick();
			return null;
		});
		assertEquals(1, pars.size());
		assertEquals(0.5, pars.get(0).getDetVal(), 0);
		assertEquals("Cs-137", pars.get(0).getDepVal("Nuclide"));
	}

	@Test
	public void aParameterThatCannotBeReadIsLeftOutOfTheImport() throws Exception {
		// This is the pid of the Sr-90 Kd. The subclass below fails only for this id and passes
		// every other read on to the real lookup.
		int sr = db.getParameters("Kd", new Dependency[] { new Dependency("Nuclide", "Sr-90") }).get(0);
		SQLDatabase failing = new SQLDatabase() {
			{
				// The instance initializer reuses db's open connection, so both objects read the
				// same seeded rows.
				con = db.getConnection();
			}

			@Override
			public Parameter getParameterById(int pid) throws SQLException {
				if (pid == sr)
					throw new SQLException("read failed");
				return super.getParameterById(pid);
			}
		};
		List<Parameter> pars = new ArrayList<Parameter>();
		JDialog d = open(() -> new ParameterImportDialog(null, pars, failing, "Import"));
		onEdt(() -> {
			JTree tree = tree(d, "Projects");
			DefaultMutableTreeNode forsmark = expand(tree, root(tree), "Forsmark");
			DefaultMutableTreeNode srNode = (DefaultMutableTreeNode) expand(tree, forsmark, "Base").getFirstChild();
			// Selecting both parameters makes Select >> meet one readable and one failing
			// parameter in a single action.
			tree.setSelectionPaths(new TreePath[] { path((DefaultMutableTreeNode) node(forsmark, "Parameters").getFirstChild()), path(srNode) });
			button(d, "Select >>").doClick();
			// a double click on the parameter that cannot be read adds nothing either
			java.awt.Rectangle r = tree.getPathBounds(path(srNode));
			// A MOUSE_CLICKED event with click count 2 and button 1 inside the node's bounds
			// stands for a double click on the Sr-90 node.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
			button(d, "Import").doClick();
			return null;
		});
		// Only Cs-137 ends up in the list after both the selection and the double click try to add
		// Sr-90.
		assertEquals(1, pars.size());
		assertEquals("Cs-137", pars.get(0).getDepVal("Nuclide"));
	}

	@Test
	public void matchTakesTheDatabaseValueOfTheSameNuclideFilteredByDependency() throws Exception {
		Parameter cs = new Parameter("Kd", 1.0);
		cs.addDependency(new Dependency("Nuclide", "Cs-137"));
		Parameter sr = new Parameter("Kd", 1.0);
		sr.addDependency(new Dependency("Nuclide", "Sr-90"));
		// Both local parameters start at 1.0, so a changed value shows which one was matched.
		List<Parameter> pars = new ArrayList<Parameter>(Arrays.asList(cs, sr));
		JDialog d = open(() -> new ParameterMatchDialog(null, pars, db, "Match"));
		String guid = db.getParameterById(db.getParameters("Kd", new Dependency[] { new Dependency("Nuclide", "Cs-137") }).get(0)).getGuid();
		List<String> shown = onEdt(() -> {
			JTree deps = tree(d, "Dependencies");
			DefaultMutableTreeNode nuclide = expand(deps, root(deps), "Nuclide");
			// Adds Cs-137 as a leaf under Nuclide, so it can be selected as the filter value.
			nuclide.add(new DefaultMutableTreeNode("Cs-137", false));
			deps.setSelectionPath(path((DefaultMutableTreeNode) nuclide.getLastChild()));
			button(d, ">>").doClick();
			JTree projects = tree(d, "Projects");
			DefaultMutableTreeNode forsmark = expand(projects, root(projects), "Forsmark");
			// The children of Forsmark are captured after the filter is set and before matching,
			// to check what the filter left in the tree.
			List<String> children = new ArrayList<String>();
			for (int i = 0; i < forsmark.getChildCount(); i++)
				children.add(forsmark.getChildAt(i).toString());
			projects.setSelectionPath(path(node(forsmark, "Parameters")));
			// Matching copies the value and guid of the database parameter with the same nuclide
			// into the local one.
			button(d, "Match On Nuclide").doClick();
			return children;
		});
		// the filter Nuclide = Cs-137 leaves the Sr-90 parameters of the case out
		assertEquals("[Base, Parameters]", shown.toString());
		assertEquals(0.5, cs.getDetVal(), 0);
		assertEquals(guid, cs.getGuid());
		// Sr-90 has no match among the selected Forsmark parameters, so it keeps 1.0.
		assertEquals(1.0, sr.getDetVal(), 0);
	}

	@Test
	public void exportWritesTheNewParametersIntoTheChosenCaseAndReportsAMissingChoice() throws Exception {
		Parameter h = new Parameter("Height", 3.0);
		h.setCallName("Model/h");
		h.setUser("Anna");
		// The second parameter comes from the database, so the export counts it as already there.
		List<Parameter> pars = new ArrayList<Parameter>(Arrays.asList(h, db.getParameterById(db.getParameters("Kd").get(0))));
		JDialog d = open(() -> new ParameterExportDialog(null, pars, db));
		JTree tree = onEdt(() -> tree(d, "Projects"));

		// Exporting onto the root is refused with a message and writes nothing, so the count stays
		// at the two seeded parameters.
		assertEquals("Select the project, case or phase to export the parameters to.", export(tree, root(tree)));
		assertEquals(2, db.getAllParameterPIDs().size());

		DefaultMutableTreeNode baseNode = onEdt(() -> node(expand(tree, root(tree), "Forsmark"), "Base"));
		// Of the two parameters, only Height is new: the count goes from 2 to 3 and the new pid is
		// linked to Base.
		assertEquals("1 parameters exported to Base, 1 were in the database already.", export(tree, baseNode));
		assertEquals(3, db.getAllParameterPIDs().size());
		assertTrue(db.getParameters(base).contains(h.getPid()));
		// The call name stored for the case has the slash of Model/h replaced by a dot.
		assertEquals("Model.h", db.getCallname(base, h.getPid()));
	}

	@Test
	public void syncSelectPutsTheParameterPickedInTheDatabaseIntoTheRow() throws Exception {
		// The local parameter is the stored Sr-90 Kd, so a different pid in the row's database
		// column shows that the pick took effect.
		Parameter local = db.getParameterById(db.getParameters("Kd", new Dependency[] { new Dependency("Nuclide", "Sr-90") }).get(0));
		local.setCallName("Model/Kd");
		JDialog d = open(() -> new ParameterSyncDialog(null, new ArrayList<Parameter>(Arrays.asList(local)), db, "Sync"));
		JTable table = onEdt(() -> find(d, JTable.class).get(0));
		// invokeLater returns at once, so the test thread can go on to look for the Select
		// Parameter dialog even if the click does not return until that dialog closes.
		SwingUtilities.invokeLater(() -> {
			table.setRowSelectionInterval(0, 0);
			((JButton) table.getCellEditor(0, DatabaseSyncTableModel.SELECTTCOL).getTableCellEditorComponent(table, null, true, 0,
					DatabaseSyncTableModel.SELECTTCOL)).doClick();
		});
		// Polls until a showing dialog titled Select Parameter exists.
		JDialog select = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "Select Parameter".equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			return null;
		});
		onEdt(() -> {
			JTree tree = tree(select, "Projects");
			DefaultMutableTreeNode forsmark = expand(tree, root(tree), "Forsmark");
			tree.setSelectionPath(path((DefaultMutableTreeNode) node(forsmark, "Parameters").getFirstChild()));
			button(select, "Select").doClick();
			return null;
		});
		// Polls the row's database cell until it holds a parameter other than the local one.
		Parameter picked = waitFor(() -> {
			Parameter p = (Parameter) table.getValueAt(0, DatabaseSyncTableModel.DBCOL);
			return p.getPid() != local.getPid() ? p : null;
		});
		assertEquals("Cs-137", picked.getDepVal("Nuclide"));
		assertEquals(1, picked.getCases().size());
		// The update button of row 0 is enabled once a different database parameter is in the row.
		assertTrue(onEdt(() -> ((DatabaseSyncButtonColumnUpdate) table.getCellEditor(0, DatabaseSyncTableModel.UPDATECOL))
				.getButtonAt(0).isEnabled()));
	}

	/**
	 * Right-clicks the node, chooses the export from the popup and gives back the message shown.
	 */
	private String export(JTree tree, DefaultMutableTreeNode node) throws Exception {
		// Queued with invokeLater for the same reason as the sync click: choosing the menu item
		// shows an option pane that may not return until it is answered.
		SwingUtilities.invokeLater(() -> {
			java.awt.Rectangle r = tree.getPathBounds(path(node));
			// Only the ProjectTreePopup listener receives the right-button press at the node's
			// bounds; the tree's other mouse listeners are not called.
			for (MouseListener l : tree.getMouseListeners())
				if (l instanceof ProjectTreePopup)
					l.mousePressed(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 2,
							r.y + 2, 1, true, MouseEvent.BUTTON3));
			// Every popup in every window is searched for the export item, and isShowing keeps a
			// hidden popup from an earlier export from being clicked.
			for (Window w : Window.getWindows())
				for (JPopupMenu m : find(w, JPopupMenu.class))
					for (MenuElement e : m.getSubElements())
						if (((AbstractButton) e).getText().equals("Export parameters here") && m.isShowing())
							((AbstractButton) e).doClick();
		});
		// Waits for any showing window that holds an option pane, and returns the first pane found
		// in it.
		JOptionPane pane = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && !find(w, JOptionPane.class).isEmpty())
					return find(w, JOptionPane.class).get(0);
			return null;
		});
		String message = onEdt(() -> {
			String m = pane.getMessage().toString();
			// Setting the value answers the pane as OK, which lets the export call waiting on it
			// finish.
			pane.setValue(JOptionPane.OK_OPTION);
			return m;
		});
		// Waits until the pane is gone, so the next export or assertion does not find it again.
		waitFor(() -> pane.isShowing() ? null : Boolean.TRUE);
		return message;
	}

	private JDialog open(Callable<JDialog> make) throws Exception {
		return onEdt(() -> {
			JDialog d = make.call();
			// Non-modal, so setVisible returns at once instead of holding the event thread inside
			// this call.
			d.setModal(false);
			d.pack();
			d.setVisible(true);
			opened.add(d);
			return d;
		});
	}

	/**
	 * The task's Exception is caught on the event thread and rethrown on the caller's thread, so a
	 * test sees the original exception rather than a wrapped one.
	 */
	public static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/**
	 * Calls probe on the event thread up to 200 times, 50 ms apart (about 10 seconds), and returns
	 * the first non-null result, or fails with an AssertionError.
	 */
	public static <T> T waitFor(Callable<T> probe) throws Exception {
		for (int i = 0; i < 200; i++) {
			T t = onEdt(probe);
			if (t != null)
				return t;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Depth-first in component order. For a JDialog it also searches the windows it owns, so a
	 * dialog or popup opened from a dialog is found through it.
	 */
	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component x : c.getComponents()) {
			if (type.isInstance(x))
				found.add(type.cast(x));
			if (x instanceof Container)
				found.addAll(find((Container) x, type));
		}
		if (c instanceof JDialog)
			for (Window w : ((JDialog) c).getOwnedWindows())
				found.addAll(find(w, type));
		return found;
	}

	/**
	 * A tree is recognised by the text of its model's root, such as Projects or Dependencies.
	 */
	private static JTree tree(Container c, String root) {
		for (JTree t : find(c, JTree.class))
			if (t.getModel() != null && t.getModel().getRoot().toString().equals(root))
				return t;
		throw new AssertionError("no tree " + root);
	}

	/**
	 * Menu items are AbstractButtons too, so this also finds them by their text.
	 */
	private static AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	private static DefaultMutableTreeNode root(JTree t) {
		return (DefaultMutableTreeNode) t.getModel().getRoot();
	}

	/**
	 * Children are matched by toString, the name the tree displays.
	 */
	private static DefaultMutableTreeNode node(DefaultMutableTreeNode parent, String name) {
		for (int i = 0; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i).toString().equals(name))
				return (DefaultMutableTreeNode) parent.getChildAt(i);
		throw new AssertionError("no node " + name + " under " + parent);
	}

	/**
	 * The node is expanded before the tests look up its children, as a user would open it.
	 */
	private static DefaultMutableTreeNode expand(JTree t, DefaultMutableTreeNode parent, String name) {
		DefaultMutableTreeNode n = node(parent, name);
		t.expandPath(path(n));
		return n;
	}

	private static TreePath path(DefaultMutableTreeNode n) {
		return new TreePath(n.getPath());
	}
}
