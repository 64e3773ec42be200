package se.belbezo.facilialib.gui.component.matrix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import se.belbezo.facilialib.gui.component.DefaultTreeConnectionModel;
import se.belbezo.facilialib.gui.event.ConnectionModelEvent;
import se.belbezo.facilialib.gui.event.IConnectionModelListener;
import se.belbezo.facilialib.gui.event.IMatrixModelListener;
import se.belbezo.facilialib.gui.event.MatrixModelEvent;

/**
 * Matrix model over a tree model. At first only the root is expanded, so the rows are the root's
 * children. The rows follow the tree: every change of the tree, and every expand or collapse, lays
 * out the rows again and tells the listeners that all cells changed. Connections come from an
 * optional connection model.
 */
public class DefaultMatrixModel implements IMatrixModel {

	private TreeModel treeModel;
	private ITreeConnectionModel connectionModel;
	private final Set<TreePath> expanded = new HashSet<TreePath>();
	private final List<TreePath> rows = new ArrayList<TreePath>();
	private final Map<TreePath, MatrixRegion> regions = new LinkedHashMap<TreePath, MatrixRegion>();
	private final List<IMatrixModelListener> listeners = new CopyOnWriteArrayList<IMatrixModelListener>();

	private final TreeModelListener treeHandler = new TreeModelListener() {
		public void treeNodesChanged(TreeModelEvent e) {
			update();
		}

		public void treeNodesInserted(TreeModelEvent e) {
			update();
		}

		public void treeNodesRemoved(TreeModelEvent e) {
			update();
		}

		public void treeStructureChanged(TreeModelEvent e) {
			update();
		}
	};

	private final IConnectionModelListener connectionHandler = new IConnectionModelListener() {
		public void connectionsChanged(ConnectionModelEvent e) {
			MatrixModelEvent event = new MatrixModelEvent(DefaultMatrixModel.this, 0, rows.size() - 1);
			for (IMatrixModelListener l : listeners) {
				l.connectionChanged(event);
			}
		}
	};

	public DefaultMatrixModel(TreeModel treeModel, ITreeConnectionModel connectionModel) {
		setModels(treeModel, connectionModel);
	}

	public void setModels(TreeModel treeModel, ITreeConnectionModel connectionModel) {
		if (this.treeModel != null) {
			this.treeModel.removeTreeModelListener(treeHandler);
		}
		if (this.connectionModel != null) {
			this.connectionModel.removeConnectionModelListener(connectionHandler);
		}
		this.treeModel = treeModel;
		this.connectionModel = connectionModel;
		if (treeModel != null) {
			treeModel.addTreeModelListener(treeHandler);
		}
		if (connectionModel != null) {
			connectionModel.addConnectionModelListener(connectionHandler);
		}
		expanded.clear();
		if (treeModel != null && treeModel.getRoot() != null) {
			expanded.add(new TreePath(treeModel.getRoot()));
		}
		update();
	}

	/**
	 * Sets the root of the tree model, when it is one whose root can be set.
	 */
	public void setRoot(TreeNode root) {
		if (treeModel instanceof DefaultTreeModel) {
			((DefaultTreeModel) treeModel).setRoot(root);
		} else if (treeModel instanceof DefaultTreeConnectionModel) {
			((DefaultTreeConnectionModel) treeModel).setRoot(root);
		}
	}

	public int getSize() {
		return rows.size();
	}

	public Object getValueAt(int index) {
		return rows.get(index).getLastPathComponent();
	}

	public Object getConnectionAt(int source, int target) {
		if (connectionModel == null) {
			return null;
		}
		return connectionModel.getConnection(getValueAt(source), getValueAt(target));
	}

	public TreePath getPathAt(int index) {
		return index >= 0 && index < rows.size() ? rows.get(index) : null;
	}

	public int getIndex(TreePath path) {
		return rows.indexOf(path);
	}

	public Collection<MatrixRegion> getRegions() {
		return regions.values();
	}

	public MatrixRegion getRegionAt(TreePath path) {
		return regions.get(path);
	}

	public void expand(TreePath path) {
		if (expanded.add(path)) {
			update();
		}
	}

	public void collapse(TreePath path) {
		if (expanded.remove(path)) {
			update();
		}
	}

	public void addMatrixModelListener(IMatrixModelListener l) {
		listeners.add(l);
	}

	public void removeMatrixModelListener(IMatrixModelListener l) {
		listeners.remove(l);
	}

	/**
	 * Lays out the rows and regions again and tells the listeners.
	 */
	private void update() {
		rows.clear();
		regions.clear();
		Object root = treeModel != null ? treeModel.getRoot() : null;
		if (root != null) {
			layout(new TreePath(root));
		}
		MatrixModelEvent event = new MatrixModelEvent(this, 0, rows.size() - 1);
		for (IMatrixModelListener l : listeners) {
			l.cellsChanged(event);
		}
	}

	private void layout(TreePath path) {
		Object node = path.getLastPathComponent();
		int start = rows.size();
		boolean isExpanded = expanded.contains(path);
		int childCount = treeModel.isLeaf(node) ? 0 : treeModel.getChildCount(node);
		if (isExpanded && childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				layout(path.pathByAddingChild(treeModel.getChild(node, i)));
			}
		} else {
			rows.add(path);
		}
		if (!treeModel.isLeaf(node)) {
			regions.put(path, new MatrixRegion(path, start, rows.size() - start, isExpanded && childCount > 0));
		}
	}
}
