package se.belbezo.facilialib.gui.tree.selection;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Selection of check boxes in a tree. A checked node stands for its whole subtree: checking a
 * node drops the checks of its descendants, and once all children of a node are checked the
 * node is checked instead. Unchecking a node below a checked ancestor unchecks the ancestor and
 * checks the siblings on the way down, so the rest of the subtree stays checked.
 */
public class CheckTreeSelectionModel extends DefaultTreeSelectionModel {

	private final TreeModel model;

	public CheckTreeSelectionModel(TreeModel model) {
		this.model = model;
		setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
	}

	/**
	 * Whether the path is checked; with dig, a path below a checked ancestor counts as checked.
	 */
	public boolean isPathSelected(TreePath path, boolean dig) {
		if (!dig) {
			return super.isPathSelected(path);
		}
		while (path != null && !super.isPathSelected(path)) {
			path = path.getParentPath();
		}
		return path != null;
	}

	/**
	 * Whether some but not all of the subtree of the path is checked.
	 */
	public boolean isPartiallySelected(TreePath path) {
		if (isPathSelected(path, true)) {
			return false;
		}
		TreePath[] selectionPaths = getSelectionPaths();
		if (selectionPaths == null) {
			return false;
		}
		for (TreePath selected : selectionPaths) {
			if (path.isDescendant(selected)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setSelectionPaths(TreePath[] paths) {
		clearSelection();
		if (paths != null) {
			addSelectionPaths(paths);
		}
	}

	@Override
	public void addSelectionPaths(TreePath[] paths) {
		for (TreePath path : paths) {
			// Checks below the path are now implied by it.
			TreePath[] selectionPaths = getSelectionPaths();
			if (selectionPaths != null) {
				List<TreePath> below = new ArrayList<TreePath>();
				for (TreePath selected : selectionPaths) {
					if (path.isDescendant(selected)) {
						below.add(selected);
					}
				}
				super.removeSelectionPaths(below.toArray(new TreePath[below.size()]));
			}
			// Climbs while every sibling is checked, and checks the parent in their place.
			while (path.getParentPath() != null && allSiblingsSelected(path)) {
				TreePath parent = path.getParentPath();
				Object parentNode = parent.getLastPathComponent();
				int n = model.getChildCount(parentNode);
				TreePath[] siblings = new TreePath[n];
				for (int i = 0; i < n; i++) {
					siblings[i] = parent.pathByAddingChild(model.getChild(parentNode, i));
				}
				super.removeSelectionPaths(siblings);
				path = parent;
			}
			super.addSelectionPaths(new TreePath[] { path });
		}
	}

	private boolean allSiblingsSelected(TreePath path) {
		TreePath parent = path.getParentPath();
		Object parentNode = parent.getLastPathComponent();
		Object node = path.getLastPathComponent();
		for (int i = 0; i < model.getChildCount(parentNode); i++) {
			Object child = model.getChild(parentNode, i);
			if (child != node && !super.isPathSelected(parent.pathByAddingChild(child))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void removeSelectionPaths(TreePath[] paths) {
		for (TreePath path : paths) {
			if (path.getPathCount() == 1 || super.isPathSelected(path)) {
				super.removeSelectionPaths(new TreePath[] { path });
			} else {
				uncheckBelowAncestor(path);
			}
		}
	}

	/**
	 * Replaces the check of the nearest checked ancestor by checks of everything on the way down
	 * to the path except the path itself.
	 */
	private void uncheckBelowAncestor(TreePath path) {
		TreePath ancestor = path.getParentPath();
		while (ancestor != null && !super.isPathSelected(ancestor)) {
			ancestor = ancestor.getParentPath();
		}
		if (ancestor == null) {
			return;
		}
		super.removeSelectionPaths(new TreePath[] { ancestor });
		TreePath parent = ancestor;
		while (!parent.equals(path)) {
			TreePath next = path;
			while (!next.getParentPath().equals(parent)) {
				next = next.getParentPath();
			}
			Object parentNode = parent.getLastPathComponent();
			for (int i = 0; i < model.getChildCount(parentNode); i++) {
				TreePath child = parent.pathByAddingChild(model.getChild(parentNode, i));
				if (!child.equals(next)) {
					super.addSelectionPaths(new TreePath[] { child });
				}
			}
			parent = next;
		}
	}
}
