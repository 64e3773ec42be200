/*
 * Right-click menu over the project tree for creating projects, cases and phases, and for
 * exporting a list of parameters into the chosen node. Each click first selects the node under the
 * mouse and remembers the tree. The menu actions then read that selection and write through the
 * database. They refresh the tree either by inserting a new project under the root or by reloading
 * the selected node through the tree's will-expand listener.
 */
package se.belbezo.db.tree;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Case;
import se.belbezo.db.Parameter;
import se.belbezo.db.Phase;
import se.belbezo.db.Project;
import se.belbezo.db.gui.ProgressDialog;
import se.belbezo.db.sql.SQLDatabase;

/**
 * The right-click menu of the project tree the parameters are exported through: new projects,
 * cases and phases, and the export of the parameters not yet in the database into the selected
 * project, case or phase.
 */
public class ProjectTreePopup extends MouseAdapter {

	/** The program the exported parameters come from. */
	public enum Type {
		ECOLEGO
	}

	private SQLDatabase db;
	private List<Parameter> pars;
	private boolean roundedByExcel;
	/**
	 * showMenu sets this from the clicked component, so every menu action needs showMenu to have
	 * run first.
	 */
	private JTree tree;

	/**
	 * @param useDataRoundedByExcel write the values rounded to the 15 significant digits a
	 *            spreadsheet keeps
	 */
	public ProjectTreePopup(SQLDatabase db, List<Parameter> pars, Type type, boolean useDataRoundedByExcel) {
		this.db = db;
		this.pars = pars;
		this.roundedByExcel = useDataRoundedByExcel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	/**
	 * Called on both press and release because platforms differ in which of the two is the popup
	 * trigger; the check keeps it to one menu per click.
	 */
	private void showMenu(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		tree = (JTree) e.getSource();
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		// Selecting the node under the mouse makes the actions work on what was clicked; a click
		// on empty space clears the selection, so case, phase and export then only show their
		// prompt.
		if (path != null)
			tree.setSelectionPath(path);
		else
			tree.clearSelection();
		JPopupMenu menu = new JPopupMenu();
		menu.add(new AbstractAction("New project") {
			public void actionPerformed(ActionEvent ev) {
				newProject();
			}
		});
		menu.add(new AbstractAction("New case") {
			public void actionPerformed(ActionEvent ev) {
				newCase();
			}
		});
		menu.add(new AbstractAction("New phase") {
			public void actionPerformed(ActionEvent ev) {
				newPhase();
			}
		});
		menu.addSeparator();
		menu.add(new AbstractAction("Export parameters here") {
			public void actionPerformed(ActionEvent ev) {
				export();
			}
		});
		menu.show(tree, e.getX(), e.getY());
	}

	private Object selected() {
		TreePath path = tree.getSelectionPath();
		return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	private void newProject() {
		String name = JOptionPane.showInputDialog(tree, "Name of the new project");
		if (name == null || name.trim().length() == 0)
			return;
		try {
			Project proj = new Project(name.trim());
			db.addProject(proj);
			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
			// The new project is added as the root's last child through the model, so the tree
			// updates without a rebuild.
			model.insertNodeInto(new DefaultMutableTreeNode(proj, true), root, root.getChildCount());
		} catch (Exception ex) {
			error(ex);
		}
	}

	private void newCase() {
		if (!(selected() instanceof Project)) {
			JOptionPane.showMessageDialog(tree, "Select the project to add the case to.");
			return;
		}
		String name = JOptionPane.showInputDialog(tree, "Name of the new case");
		if (name == null || name.trim().length() == 0)
			return;
		try {
			Project proj = (Project) selected();
			Case cs = new Case(name.trim());
			cs.setProjectId(proj.id);
			db.addCase(proj, cs);
			reloadSelected();
		} catch (Exception ex) {
			error(ex);
		}
	}

	private void newPhase() {
		if (!(selected() instanceof Case)) {
			JOptionPane.showMessageDialog(tree, "Select the case to add the phase to.");
			return;
		}
		String name = JOptionPane.showInputDialog(tree, "Name of the new phase");
		if (name == null || name.trim().length() == 0)
			return;
		try {
			Case cs = (Case) selected();
			// The project object made here carries only the case's project id, with an empty name
			// and description.
			db.addPhase(new Project("", "", cs.getProjectId()), cs, new Phase(name.trim()));
			reloadSelected();
		} catch (Exception ex) {
			error(ex);
		}
	}

	/**
	 * Writes the parameters whose GUID the database does not have yet into the selected project,
	 * case or phase; the others are counted as there already.
	 */
	private void export() {
		if (!(selected() instanceof AbstractCase)) {
			JOptionPane.showMessageDialog(tree, "Select the project, case or phase to export the parameters to.");
			return;
		}
		AbstractCase cs = (AbstractCase) selected();
		ProgressDialog pd = new ProgressDialog(null, "Please wait while exporting to database");
		pd.setVisible(true);
		int added = 0;
		try {
			List<Parameter> newPars = new ArrayList<Parameter>();
			// The new parameters are gathered first so the progress percentage can divide by their
			// count; with none, the loop below never runs. Example: 3 new out of 10 shows 33, 66
			// and 100, then reports 3 exported and 7 already there.
			for (Parameter p : pars)
				if (!db.checkIfGUIDExists(p.getGuid()))
					newPars.add(p);
			for (Parameter p : newPars) {
				if (roundedByExcel) {
					// The rounded values are written back into the parameter objects of the shared
					// list.
					p.setDetVal(roundAsExcel(p.getDetVal()));
					p.setMinVal(roundAsExcel(p.getMinVal()));
					p.setMaxVal(roundAsExcel(p.getMaxVal()));
				}
				db.addParameter(Collections.<AbstractCase>singletonList(cs), p);
				added++;
				TreeBuilder.showProgress(pd, 100 * added / newPars.size());
			}
			pd.dispose();
			JOptionPane.showMessageDialog(tree, added + " parameters exported to " + cs.getName() + ", "
					+ (pars.size() - added) + " were in the database already.");
		} catch (SQLException ex) {
			pd.dispose();
			error(ex);
		}
		if (added > 0)
			reloadSelected();
	}

	private static double roundAsExcel(double v) {
		// A BigDecimal cannot be built from NaN or an infinity, so these values pass through
		// unchanged.
		if (Double.isNaN(v) || Double.isInfinite(v))
			return v;
		// The exact binary value is rounded to 15 significant digits: 1/3, stored as
		// 0.33333333333333331483..., becomes 0.333333333333333.
		return new BigDecimal(v).round(new MathContext(15)).doubleValue();
	}

	/**
	 * Drops the loaded children of the selected node and opens it again, which loads them anew.
	 */
	private void reloadSelected() {
		// Each caller gets here only after checking that a project, case or phase is selected, so
		// the path is set.
		TreePath path = tree.getSelectionPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		tree.collapsePath(path);
		// The will-expand listener skips nodes that already have children, so emptying the node is
		// what makes expandPath load it again.
		node.removeAllChildren();
		((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
		tree.expandPath(path);
	}

	private void error(Exception ex) {
		ex.printStackTrace();
		JOptionPane.showMessageDialog(tree, "The database refused the change:\n" + ex.getMessage(), "Database error",
				JOptionPane.ERROR_MESSAGE);
	}
}
