package se.belbezo.db.tree;

import java.sql.SQLException;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import se.belbezo.db.sql.SQLDatabase;

/**
 * Loads the values of a dependency in the filter tree when its node is first expanded. The
 * Nuclide dependency is split by element: its element nodes hold the nuclides, at depth 3.
 */
public class FilterTreeWillExpandListener implements TreeWillExpandListener {

	private SQLDatabase db;

	public void setDb(SQLDatabase db) {
		this.db = db;
	}

	public void treeWillExpand(TreeExpansionEvent event) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
		// A node that has children is loaded already, so values are read once per node. A
		// dependency with no values stays childless and is read again on every expand.
		if (node.isRoot() || node.getChildCount() > 0)
			return;
		String value = (String) node.getUserObject();
		try {
			// The root is level 0, dependency names are level 1, and the elements under Nuclide
			// are level 2. This test must come first, because an element node's value is an
			// element name, not a dependency name.
			if (node.getLevel() == 2) {
				add(node, db.getNuclidesForElement(value), false);
			} else if (value.equals("Nuclide")) {
				// Element nodes allow children, so they show as closed and can be expanded in
				// turn.
				add(node, db.getElementNames(), true);
			} else {
				add(node, db.getDepVals(value), false);
			}
		} catch (SQLException e) {
			// On failure the node stays empty, so the next expand tries the query again.
			e.printStackTrace();
		}
		((DefaultTreeModel) ((JTree) event.getSource()).getModel()).nodeStructureChanged(node);
	}

	public void treeWillCollapse(TreeExpansionEvent event) {
	}

	private void add(DefaultMutableTreeNode node, List<String> values, boolean allowsChildren) {
		for (String v : values)
			node.add(new DefaultMutableTreeNode(v, allowsChildren));
	}
}
