/*
 * A tree model that also stores a value for each pair of a source and a target object. Tree
 * queries, listener registration and node insertion or removal go to an inner DefaultTreeModel
 * built on the given root, so tree events come from that model. Connections live in a HashMap
 * keyed by a Pair of source and target. getConnection reads that map and setConnection writes it,
 * but changes fire no events, because the connection-listener methods are empty. New nodes come
 * from a node factory that can be replaced.
 */
package se.belbezo.facilialib.gui.component;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import se.belbezo.facilialib.domain.common.Pair;
import se.belbezo.facilialib.gui.component.matrix.ITreeConnectionModel;
import se.belbezo.facilialib.gui.component.tree.AbstractTreeNodeFactory;
import se.belbezo.facilialib.gui.component.tree.ITreeNodeFactory;
import se.belbezo.facilialib.gui.event.IConnectionModelListener;

public class DefaultTreeConnectionModel implements ITreeConnectionModel {

	/**
	 * Holds the tree structure. The TreeModel methods below only forward to it, so listeners added
	 * here are notified by it.
	 */
	DefaultTreeModel treeModel;

	/**
	 * A new Pair is built on every lookup, so getConnection finds what setConnection stored only
	 * if two Pairs with the same source and target are equal and share a hash code.
	 */
	Map<Pair<Object>, Object> connections;

	ITreeNodeFactory<DefaultMutableTreeNode> factory;

	public DefaultTreeConnectionModel(DefaultMutableTreeNode root) {
		super();
		treeModel = new DefaultTreeModel(root);
		// A new model has no connections and builds its nodes with the inner
		// DefaultTreeNodeFactory.
		factory = new DefaultTreeNodeFactory();
		connections = new HashMap<Pair<Object>, Object>();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.tree.TreeModel#addTreeModelListener(javax.swing.event.TreeModelListener
	 * )
	 */
	@Override
	public void addTreeModelListener(TreeModelListener listener) {
		treeModel.addTreeModelListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
	 */
	@Override
	public Object getChild(Object parent, int index) {
		return treeModel.getChild(parent, index);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
	 */
	@Override
	public int getChildCount(Object parent) {
		return treeModel.getChildCount(parent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object,
	 * java.lang.Object)
	 */
	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return treeModel.getIndexOfChild(parent, child);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeModel#getRoot()
	 */
	@Override
	public Object getRoot() {
		return treeModel.getRoot();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
	 */
	@Override
	public boolean isLeaf(Object node) {
		return treeModel.isLeaf(node);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.tree.TreeModel#removeTreeModelListener(javax.swing.event.TreeModelListener
	 * )
	 */
	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		treeModel.removeTreeModelListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath,
	 * java.lang.Object)
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		treeModel.valueForPathChanged(path, newValue);
	}

	/**
	 * Empty, so connection listeners are never kept and are never told about setConnection
	 * changes.
	 */
	@Override
	public void addConnectionModelListener(IConnectionModelListener l) {
	}

	@Override
	public Object getConnection(Object source, Object target) {
		// Returns null both when nothing was stored for this source and target and when null was
		// stored.
		return connections.get(new Pair<Object>(source, target));
	}

	@Override
	public void removeConnectionModelListener(IConnectionModelListener l) {
	}

	public Object setConnection(Object source, Object target, Object cons) {
		// Replaces any earlier value for the pair and returns that earlier value, or null if there
		// was none.
		return connections.put(new Pair<Object>(source, target), cons);
	}

	public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
		// Going through the DefaultTreeModel, not the node, makes it fire nodesWereInserted to
		// tree listeners. removeNodeFromParent likewise fires nodesWereRemoved.
		treeModel.insertNodeInto(newChild, parent, index);
	}

	public void removeNodeFromParent(MutableTreeNode node) {
		treeModel.removeNodeFromParent(node);
	}

	/**
	 * Empty, so this flag has no effect on this model.
	 */
	@Override
	public void setShowChildConnections(boolean b) {
	}

	public void setRoot(TreeNode root) {
		// Replacing the root leaves the connection map untouched, so pairs that refer to nodes
		// outside the new tree stay stored.
		treeModel.setRoot(root);
	}

	/**
	 * The default factory. It ignores the parent and the type and wraps only the value in a new
	 * node.
	 */
	public class DefaultTreeNodeFactory
			extends AbstractTreeNodeFactory<DefaultMutableTreeNode> {
		@Override
		public DefaultMutableTreeNode createFactoryTreeNode(DefaultMutableTreeNode parent,
				Object value, Object type) {
			// Nodes are created with allowsChildren set to true, so nodes from this factory can
			// take children.
			return new DefaultMutableTreeNode(value, true);
		}
	}

	public DefaultMutableTreeNode createTreeNode(DefaultMutableTreeNode parent, Object o) {
		// Uses whichever factory is current, so after setFactory new nodes come from the
		// replacement.
		return factory.createTreeNode(parent, o);
	}

	public ITreeNodeFactory<DefaultMutableTreeNode> getFactory() {
		return factory;
	}

	public void setFactory(ITreeNodeFactory<DefaultMutableTreeNode> factory) {
		this.factory = factory;
	}

}
