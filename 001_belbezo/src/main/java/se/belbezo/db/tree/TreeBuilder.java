package se.belbezo.db.tree;

import java.awt.Rectangle;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Case;
import se.belbezo.db.Dependency;
import se.belbezo.db.Phase;
import se.belbezo.db.Project;
import se.belbezo.db.gui.ProgressDialog;
import se.belbezo.db.sql.SQLDatabase;

/**
 * Builds the trees the database dialogs browse. The project tree holds the projects that have
 * parameters matching a name and dependencies; their cases, phases and parameters are loaded by
 * the will-expand listeners when a node is first opened. The filter tree holds the dependency
 * names, whose values FilterTreeWillExpandListener loads.
 */
public class TreeBuilder {

	public static void buildProjectTree(String name, JTree tree, SQLDatabase db, List<Dependency> deps)
			throws SQLException {
		// The progress dialog shows by default.
		buildProjectTree(name, tree, db, deps, true);
	}

	/**
	 * @param name parameter name to match, "*" or null for all
	 * @param deps dependencies the parameters must have, null for all projects
	 * @param progress whether the progress dialog shows while the projects load
	 */
	public static void buildProjectTree(String name, JTree tree, SQLDatabase db, List<Dependency> deps,
			boolean progress) throws SQLException {
		ProgressDialog pd = null;
		if (progress) {
			pd = new ProgressDialog(null, "Please wait while calling database");
			pd.setVisible(true);
			// Painted at 0 before the project query runs, since the query may take a while.
			showProgress(pd, 0);
		}
		try {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("Projects");
			List<Project> projects = db.getProjects(nameOrAll(name), deps);
			int shown = 0;
			for (int i = 0; i < projects.size(); i++) {
				root.add(new DefaultMutableTreeNode(projects.get(i), true));
				// With 3 projects the bar shows 33, 66 and 100. With many projects the percent
				// repeats, and it is painted only when it rises, so there are at most 100
				// repaints.
				int value = 100 * (i + 1) / projects.size();
				if (pd != null && value > shown)
					showProgress(pd, shown = value);
			}
			// Asking allowsChildren lets a project, case or phase show as closed before its
			// children are loaded.
			tree.setModel(new DefaultTreeModel(root, true));
		} finally {
			// The dialog is disposed even when the query throws.
			if (pd != null)
				pd.dispose();
		}
	}

	/**
	 * Fills the dependency tree with the dependency names and gives the list of selected
	 * dependencies the model the match panel adds to.
	 */
	public static void buildFilterTree(JList selectedDepsList, JTree depsTree, SQLDatabase db) throws SQLException {
		// A fresh empty model on each build drops the dependencies selected before.
		selectedDepsList.setModel(new DefaultListModel());
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Dependencies");
		for (String dep : db.getDeps())
			root.add(new DefaultMutableTreeNode(dep, true));
		depsTree.setModel(new DefaultTreeModel(root, true));
	}

	/**
	 * A project's cases, a case's phases; a phase has none.
	 */
	static List<? extends AbstractCase> getSubCases(AbstractCase cs, String name, SQLDatabase db,
			List<Dependency> deps) throws SQLException {
		if (cs instanceof Project)
			return db.getCases(name, (Project) cs, deps);
		if (cs instanceof Case)
			return db.getPhases(name, (Case) cs, deps);
		// An empty list is returned for a phase or any other kind of case.
		return new ArrayList<Phase>();
	}

	static String nameOrAll(String name) {
		return name == null ? "*" : name;
	}

	/**
	 * The work runs on the event thread, so the dialog is painted here rather than left to it.
	 */
	static void showProgress(ProgressDialog pd, int value) {
		pd.setValue(value);
		JComponent c = (JComponent) pd.getContentPane();
		// paintImmediately paints at once. A repaint queued by setValue would otherwise wait until
		// the event thread is free, which is after the work is done.
		c.paintImmediately(new Rectangle(c.getSize()));
	}
}
