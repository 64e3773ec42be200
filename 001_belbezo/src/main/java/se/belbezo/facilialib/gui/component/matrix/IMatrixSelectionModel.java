package se.belbezo.facilialib.gui.component.matrix;

import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import se.belbezo.facilialib.domain.common.Pair;

/**
 * Selection of a matrix: either tree paths (cells on the diagonal) or a single connection (a cell
 * off the diagonal), never both.
 */
public interface IMatrixSelectionModel extends TreeSelectionModel {

	public Pair<TreePath> getSelectedConnection();

	/**
	 * Selects the connection from source to target and drops any selected paths.
	 */
	public void setSelectedConnection(Pair<TreePath> connection);

	public boolean isConnectionSelected(Pair<TreePath> connection);
}
