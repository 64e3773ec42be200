package se.belbezo.facilialib.gui.component.matrix;

import javax.swing.tree.TreePath;

/**
 * The square on the diagonal of a matrix taken by a node that has children: while the node is
 * expanded its rows are those of its visible descendants, while collapsed the node's own row.
 * Regions sort by their first row, and a region before the regions nested in it.
 */
public class MatrixRegion implements Comparable<MatrixRegion> {

	private final TreePath path;
	private final int start;
	private final int size;
	private final boolean expanded;

	public MatrixRegion(TreePath path, int start, int size, boolean expanded) {
		this.path = path;
		this.start = start;
		this.size = size;
		this.expanded = expanded;
	}

	public TreePath getPath() {
		return path;
	}

	/**
	 * The first row of the region.
	 */
	public int getStart() {
		return start;
	}

	/**
	 * The number of rows of the region.
	 */
	public int getSize() {
		return size;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * The depth of the node in the tree; the root's region has depth 1.
	 */
	public int getDepth() {
		return path.getPathCount();
	}

	public String getName() {
		return path.getLastPathComponent().toString();
	}

	public int compareTo(MatrixRegion o) {
		if (start != o.start) {
			return start < o.start ? -1 : 1;
		}
		return getDepth() - o.getDepth();
	}
}
