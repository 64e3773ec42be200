package se.belbezo.facilialib.gui.component.matrix;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import se.belbezo.facilialib.domain.common.Pair;

/**
 * Tree selection model that can hold a selected connection instead of paths. A change of the
 * connection is told to the listeners by an event whose path is CONNECTION_SELECTED.
 */
public class DefaultMatrixSelectionModel extends DefaultTreeSelectionModel implements IMatrixSelectionModel {

	/**
	 * The path of the events that tell of a changed connection.
	 */
	public static final TreePath CONNECTION_SELECTED = new TreePath("connection-selected");

	private Pair<TreePath> selectedConnection;

	public Pair<TreePath> getSelectedConnection() {
		return selectedConnection;
	}

	public void setSelectedConnection(Pair<TreePath> connection) {
		super.clearSelection();
		selectedConnection = connection;
		fireValueChanged(new TreeSelectionEvent(this, CONNECTION_SELECTED, connection != null, null, null));
	}

	public boolean isConnectionSelected(Pair<TreePath> connection) {
		return selectedConnection != null && selectedConnection.equals(connection);
	}

	@Override
	public boolean isSelectionEmpty() {
		return super.isSelectionEmpty() && selectedConnection == null;
	}

	@Override
	public void clearSelection() {
		if (selectedConnection != null) {
			setSelectedConnection(null);
		} else {
			super.clearSelection();
		}
	}

	@Override
	public void setSelectionPaths(TreePath[] paths) {
		dropConnection();
		super.setSelectionPaths(paths);
	}

	@Override
	public void addSelectionPaths(TreePath[] paths) {
		dropConnection();
		super.addSelectionPaths(paths);
	}

	/**
	 * Paths replace a selected connection; the listeners hear of it before the paths change.
	 */
	private void dropConnection() {
		if (selectedConnection != null) {
			selectedConnection = null;
			fireValueChanged(new TreeSelectionEvent(this, CONNECTION_SELECTED, false, null, null));
		}
	}
}
