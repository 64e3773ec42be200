package se.belbezo.facilialib.gui.component.matrix;

import java.util.Collection;

import javax.swing.tree.TreePath;

import se.belbezo.facilialib.gui.event.IMatrixModelListener;

/**
 * The rows of a matrix: the visible nodes of a tree, in tree order, where a collapsed node takes
 * one row and an expanded node is replaced by its children.
 */
public interface IMatrixModel {

	public int getSize();

	/**
	 * The tree node at the row.
	 */
	public Object getValueAt(int index);

	/**
	 * The connection from the node at row source to the node at row target, or null.
	 */
	public Object getConnectionAt(int source, int target);

	/**
	 * The path to the node at the row, or null outside the rows.
	 */
	public TreePath getPathAt(int index);

	/**
	 * The row of the path, or -1 if the path has no row.
	 */
	public int getIndex(TreePath path);

	public Collection<MatrixRegion> getRegions();

	public MatrixRegion getRegionAt(TreePath path);

	public void expand(TreePath path);

	public void collapse(TreePath path);

	public void addMatrixModelListener(IMatrixModelListener l);

	public void removeMatrixModelListener(IMatrixModelListener l);
}
