package se.belbezo.db.tree;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Dependency;
import se.belbezo.db.ParameterForTree;
import se.belbezo.db.sql.SQLDatabase;

/**
 * Loads the children of a project, case or phase node when it is first expanded: its sub-cases,
 * then its parameters that match the name and dependencies. A node with sub-cases keeps its own
 * parameters under a bucket.
 */
public class ProjectTreeWillExpandListener implements TreeWillExpandListener {

	private JTree tree;
	private boolean scalar;
	protected SQLDatabase db;
	protected List<Dependency> dependencies;
	/**
	 * "*" matches every parameter name.
	 */
	protected String name = "*";

	/** Shows scalar parameters only. */
	public ProjectTreeWillExpandListener(JTree tree) {
		this(tree, true);
	}

	/**
	 * @param scalar true for scalar parameters only, false for all
	 */
	public ProjectTreeWillExpandListener(JTree tree, boolean scalar) {
		this.tree = tree;
		this.scalar = scalar;
	}

	public void setDb(SQLDatabase db) {
		this.db = db;
	}

	/** Kept, not copied: the panels change the list in place. */
	public void setDependencies(List<Dependency> dependencies) {
		this.dependencies = dependencies;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void treeWillExpand(TreeExpansionEvent event) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
		// Buckets and leaves are skipped. A loaded node is also skipped, so it reads the database
		// once; an empty case stays childless and is read again on every expand.
		if (!(node.getUserObject() instanceof AbstractCase) || node.getChildCount() > 0)
			return;
		AbstractCase cs = (AbstractCase) node.getUserObject();
		String n = TreeBuilder.nameOrAll(name);
		try {
			List<? extends AbstractCase> subCases = TreeBuilder.getSubCases(cs, n, db, dependencies);
			// Sub-cases allow children, so they show as closed folders until opened.
			for (AbstractCase sub : subCases)
				node.add(new DefaultMutableTreeNode(sub, true));
			List<DefaultMutableTreeNode> leaves = getLeaves(cs, n);
			DefaultMutableTreeNode parent = node;
			// A bucket appears only when both kinds are present. For example, a project with two
			// cases and five parameters gets the two case nodes followed by a bucket holding the
			// five. With no cases, the five go directly under the project.
			if (!subCases.isEmpty() && !leaves.isEmpty()) {
				parent = new DefaultMutableTreeNode(getBucket(), true);
				node.add(parent);
			}
			for (DefaultMutableTreeNode leaf : leaves)
				parent.add(leaf);
		} catch (SQLException e) {
			// If the parameter query fails after sub-cases were added, those children stay, and
			// the node is not read again.
			e.printStackTrace();
		}
		((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
	}

	public void treeWillCollapse(TreeExpansionEvent event) {
	}

	/**
	 * Subclasses override this to show other leaves, as the nuclide tree does. By this point name
	 * is never null.
	 */
	protected List<DefaultMutableTreeNode> getLeaves(AbstractCase cs, String name) throws SQLException {
		List<DefaultMutableTreeNode> leaves = new ArrayList<DefaultMutableTreeNode>();
		for (ParameterForTree p : db.getLightParameters(name, cs, dependencies, scalar))
			leaves.add(new DefaultMutableTreeNode(p, false));
		return leaves;
	}

	/**
	 * Overridden together with getLeaves, so the bucket's label matches its leaves.
	 */
	protected Object getBucket() {
		return new ParameterBucket();
	}
}
