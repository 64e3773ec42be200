/*
 * Swing tree model that mirrors the global Workspace: the node factory builds the root from the
 * workspace, with project, user-data and data nodes below it. The constructor registers listeners
 * on the workspace for project open, create and close, for "elements" additions and removals, for
 * "name" and "process-step" changes and for "sub-system" moves. Each handler finds the affected
 * nodes through the factory's lookup from value to node, changes the tree and fires the
 * DefaultTreeModel event that views need in order to redraw. The factory must be a
 * WorkspaceTreeNodeFactory.
 */
package se.belbezo.babar.presentation.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.common.ISubSystem;
import se.belbezo.facilialib.domain.model.DataObjectModel;
import se.belbezo.facilialib.domain.valuecontainer.IIndexList;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.domain.workspace.WorkspaceEvent;
import se.belbezo.facilialib.domain.workspace.WorkspaceListener;
import se.belbezo.facilialib.gui.component.tree.ITreeNodeFactory;
import se.belbezo.facilialib.gui.component.tree.IWorkspaceTreeModel;
import se.belbezo.facilialib.util.EventUtil;

public class BabarWorkspaceTreeModel extends DefaultTreeModel implements IWorkspaceTreeModel {
	protected WorkspaceListener workspaceHandler;
	protected PropertyChangeListener addRemoveHandler;
	protected PropertyChangeListener nameHandler;
	protected PropertyChangeListener moveHandler;
	protected Workspace workspace;
	protected WorkspaceTreeNodeFactory treeNodeFactory;
	
	public BabarWorkspaceTreeModel() { this(null); }
	public BabarWorkspaceTreeModel(ITreeNodeFactory<?> treeNodeFactory) {
		super(null);
		// The workspace has to be set before setTreeNodeFactory, because the root is built from
		// it, and the listeners are registered only after the root exists.
		workspace = Workspace.getWorkspace();
		setTreeNodeFactory(treeNodeFactory);
		createListeners();
	}
	
	protected void createListeners() {
		workspaceHandler = new WorkspaceHandler();
		addRemoveHandler = new AddRemoveHandler();
		nameHandler = new NameHandler();
		moveHandler = new MoveHandler();
		workspace.addWorkspaceListener(workspaceHandler);
		workspace.addPropertyChangeListener("elements", addRemoveHandler);
		workspace.addPropertyChangeListener("name", nameHandler);
		workspace.addPropertyChangeListener("process-step", nameHandler);
		workspace.addPropertyChangeListener("sub-system", moveHandler);		
	}
		
	@SuppressWarnings("unchecked")
	public DefaultMutableTreeNode createNode(DefaultMutableTreeNode parent, Object value) {
		return createNode(parent, value, null);
	}

	public DefaultMutableTreeNode createNode(DefaultMutableTreeNode parent, Object value, String text) {
		// The new node's position is read back from parent with getIndex, so this relies on the
		// factory having already inserted it. nodesWereInserted then reports that single index to
		// views.
		DefaultMutableTreeNode newNode = treeNodeFactory.createTreeNode(parent, value, text);
		int[] indices = new int[1];
		int index = parent.getIndex(newNode);
		indices[0] = index;
		nodesWereInserted(parent, indices);
		return newNode;
	}
	
	@SuppressWarnings("unchecked")
	public void removeNode(DefaultMutableTreeNode parent, Object value) {
		// Finds the child of parent that holds value and does nothing if there is none. The node
		// is dropped from the factory's lookup before it is detached, so later lookups can't
		// return it.
		DefaultMutableTreeNode newNode = treeNodeFactory.getNodeForValue(parent, value);
		if(newNode != null) {
			removeFromFactory(newNode);
			removeNodeFromParent(newNode);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void removeFromFactory(DefaultMutableTreeNode remove) {
		treeNodeFactory.removeTreeNode(remove);
	}	

	@SuppressWarnings("unchecked")
	public ITreeNodeFactory getTreeNodeFactory() {
		return treeNodeFactory;
	}

	@SuppressWarnings("unchecked")
	public void setTreeNodeFactory(ITreeNodeFactory treeNodeFactory) {
		// Any factory that isn't a WorkspaceTreeNodeFactory makes this cast throw. setRoot
		// replaces the whole tree with one freshly built from the workspace.
		this.treeNodeFactory = (WorkspaceTreeNodeFactory) treeNodeFactory;
		Object object = workspace;
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeNodeFactory.createTreeNode(null, object);
		setRoot(rootNode);
	}	
	
	public class NameHandler implements PropertyChangeListener {
		@SuppressWarnings("unchecked")
		public void propertyChange(PropertyChangeEvent evt) {
			Object object = evt.getSource();
			// One value may be shown by several nodes, and nodeChanged is called on each of them
			// so its label is redrawn.
			List<DefaultMutableTreeNode> list = treeNodeFactory.getNodesForValue(object);
			if(list!= null) {
				Iterator<DefaultMutableTreeNode> iter = list.iterator();
				while(iter.hasNext()) {
					DefaultMutableTreeNode defaultMutableTreeNode = iter.next();
					DefaultMutableTreeNode parent = ((DefaultMutableTreeNode) defaultMutableTreeNode.getParent());
					nodeChanged(defaultMutableTreeNode);
				}
			}
		}
	}
	
	public class MoveHandler implements PropertyChangeListener {
		@SuppressWarnings("unchecked")
		public void propertyChange(PropertyChangeEvent evt) {
			// The event's new value is the destination subsystem. The first node found for each
			// value is used.
			IDataObject obj = (IDataObject) evt.getSource();
			ISubSystem parent = (ISubSystem) evt.getNewValue();
			DefaultMutableTreeNode parentNode = (
					treeNodeFactory.getNodesForValue(parent).get(0));
			DefaultMutableTreeNode moving = (
					treeNodeFactory.getNodesForValue(obj).get(0));
			// The node is detached before findIndex runs, so it is not compared against itself
			// when it moves within the same parent.
			removeNodeFromParent(moving);
			int pIndex = WorkspaceTreeNodeFactory.findIndex(parentNode, moving);
			insertNodeInto(moving, parentNode, pIndex);
		}
	}	
	
	public class AddRemoveHandler implements PropertyChangeListener {
		@SuppressWarnings("unchecked")
		public void propertyChange(PropertyChangeEvent evt) {		
			// Only changes whose source is a DataObjectModel are handled, and index lists among
			// them are skipped.
			if(evt.getSource() instanceof DataObjectModel) {
				if(evt.getSource() instanceof IIndexList) {
					return;
				}
				boolean isRemove = EventUtil.isRemoved(evt);
				// A replace counts as a removal of the old value here and as an addition of the
				// new value below.
				if(isRemove || EventUtil.isReplace(evt)) {
					IDataObject object = (IDataObject) evt.getOldValue();
					ISubSystem subSystem = object.getSubSystem();
					DefaultMutableTreeNode node = treeNodeFactory.getNodeForValue(object);						
					// An old value with no node in the tree needs no removal.
					if(node == null) {
					} else if(object instanceof ISubSystem) {
						DefaultMutableTreeNode parent = (
								treeNodeFactory.getNodesForValue(subSystem).get(0));
						removeNode(parent, object);
					} else {
						node = treeNodeFactory.getNodeForValue(evt.getSource());
						if(node != null) {
							removeNode(node, object);
						}
					}
				}
				boolean isAdd = EventUtil.isAdded(evt);
				if(isAdd || EventUtil.isReplace(evt)) {
					IDataObject object = (IDataObject) evt.getNewValue();
					ISubSystem subSystem = object.getSubSystem();
					// A new subsystem goes under the first node of its parent subsystem. Any other
					// object goes under the source model's node and is skipped when that model has
					// no node.
					if(object instanceof ISubSystem) {
						DefaultMutableTreeNode parent = (
								treeNodeFactory.getNodesForValue(subSystem).get(0));
						createNode(parent, object);
					} else {
						DefaultMutableTreeNode parent = 
							treeNodeFactory.getNodeForValue(evt.getSource());
						if(parent != null) {
							createNode(parent, object);
						}
					}
				}	
			}
		}
	}

	public class WorkspaceHandler implements WorkspaceListener {
		@SuppressWarnings("unchecked")
		public void projectChanged(WorkspaceEvent evt) {
			BabarProject data = (BabarProject) evt.getProject();
			// Created and opened projects are both added under the root, closed ones are removed
			// from it, and other event types are ignored.
			if(evt.getType() == WorkspaceEvent.Type.CREATED ||
					evt.getType() == WorkspaceEvent.Type.OPENED) {
				createNode((DefaultMutableTreeNode) getRoot(), data);
			} else if(evt.getType() == WorkspaceEvent.Type.CLOSED) {
				removeNode((DefaultMutableTreeNode) getRoot(), data);						
			}
		}
	}
}
