/*
 * Builds tree nodes for workspace content recursively: a workspace gets one child per project, a
 * project gets its user data model, and a user data model gets one node per ColumnBasedData entry.
 * Children are built inside the call that creates their parent node. A node with a parent is
 * inserted in sorted order, subsystems first and then by toString. findIndex and the comparator
 * are public so the tree model can reinsert a moved node at its sorted place.
 */
package se.belbezo.babar.presentation.model;

import java.util.Comparator;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.UserDataModel;
import se.belbezo.babar.gui.component.tree.BabarProjectTreeNode;
import se.belbezo.babar.gui.component.tree.DataEntityTreeNode;
import se.belbezo.babar.gui.component.tree.UserDataTreeNode;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.domain.common.DefaultIndex;
import se.belbezo.facilialib.domain.common.ISubSystem;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.gui.component.tree.AbstractTreeNodeFactory;

public class WorkspaceTreeNodeFactory extends AbstractTreeNodeFactory<DefaultMutableTreeNode> {
	private boolean addDescendentSubSystems = true;
	private boolean addDescendentConnections = true;
	private boolean addDescendentComponents = true;
	/**
	 * A single comparator instance is shared; it holds no state.
	 */
	private static Comparator<DefaultMutableTreeNode> TREE_NODE_COMPARATOR =
		new TreeNodeComparator();
	
	@SuppressWarnings("unchecked")
	public DefaultMutableTreeNode createFactoryTreeNode(DefaultMutableTreeNode parent, Object newValue, Object identifier) {
		TreeNode root = null;
		if(newValue instanceof Workspace) {
			Workspace workspace = (Workspace) newValue;
			root = new DefaultMutableTreeNode(newValue, true);
			for(int i = 0; i < workspace.getNumberOfProjects(); i++) {
				// Children are attached to the new node before the node itself is inserted into
				// parent below, so a whole subtree goes in with one insert.
				createTreeNode((DefaultMutableTreeNode) root, workspace.getProject(i));
			}
		} else if(newValue instanceof BabarProject) {
			BabarProject project = (BabarProject) newValue;
			root = new BabarProjectTreeNode(project);
			createTreeNode((DefaultMutableTreeNode) root, project.getDataModel().getUserDataModel());
		} else if(newValue instanceof UserDataModel) {
			UserDataModel userData = (UserDataModel) newValue;
			root = new UserDataTreeNode(userData);
			Iterator iter = userData.iterator();
			while(iter.hasNext()) {
				// Each element of the user data model is cast to ColumnBasedData and throws
				// ClassCastException if it isn't one.
				ColumnBasedData obj = (ColumnBasedData) iter.next();
				createTreeNode((DefaultMutableTreeNode) root, obj);
			}
		} else if(newValue instanceof ColumnBasedData) {
			root = new DataEntityTreeNode((ColumnBasedData) newValue);
		}
		if(parent != null && root != null) {
			int pos;
			// An index value takes the same position it has in its parent list, rather than a
			// sorted one.
			if(newValue instanceof DefaultIndex) {
				pos = ((DefaultIndex) newValue).getParent().indexOf(newValue);
			} else {				
				pos = findIndex(parent, (DefaultMutableTreeNode) root);
			}
			parent.insert((MutableTreeNode) root, pos);
		}
			
		return (DefaultMutableTreeNode) root;
	}
	
	public static int findIndex(DefaultMutableTreeNode parent, DefaultMutableTreeNode toInsert) {
		return findIndex(TREE_NODE_COMPARATOR, parent, toInsert);
	}
	
	/**
	 * Returns the position of the first child that sorts after toInsert, or the child count if
	 * none does, so ties go after existing nodes. With children "A" and "C", inserting "B" gives
	 * 1, inserting "C" gives 2, and an empty parent gives 0.
	 */
	public static int findIndex(Comparator<DefaultMutableTreeNode> comparator,
		DefaultMutableTreeNode parent, DefaultMutableTreeNode toInsert) {
		int index = 0;
		for(int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode current = (DefaultMutableTreeNode) parent.getChildAt(i);
			if(comparator.compare(current, toInsert) > 0) {
				return i;
			}
			index++;
		}
		return index;
	}

	public void setAddDescendentSubSystems(boolean addDescendentSubSystems) {
		this.addDescendentSubSystems = addDescendentSubSystems;
	}

	public boolean isAddDescendentComponents() {
		return addDescendentComponents;
	}

	public void setAddDescendentComponents(boolean addDescendentComponents) {
		this.addDescendentComponents = addDescendentComponents;
	}

	public boolean isAddDescendentConnections() {
		return addDescendentConnections;
	}

	public void setAddDescendentConnections(boolean addDescendentConnections) {
		this.addDescendentConnections = addDescendentConnections;
	}

	public static class TreeNodeComparator implements Comparator<DefaultMutableTreeNode> {
		/**
		 * A subsystem sorts before a non-subsystem. Two values of the same kind compare by
		 * toString, with a null string treated as "", and String.compareTo is case-sensitive, so
		 * "Z" sorts before "a".
		 */
		public int compare(DefaultMutableTreeNode o1, DefaultMutableTreeNode o2) {
			Object obj1 = o1.getUserObject();
			Object obj2 = o2.getUserObject();
			boolean obj1IsSs = obj1 instanceof ISubSystem;
			boolean obj2IsSs = obj2 instanceof ISubSystem;
			if(obj1IsSs == obj2IsSs) {
				String obj1String = (obj1.toString() == null) ? "" : obj1.toString();
				String obj2String = (obj2.toString() == null) ? "" : obj2.toString();
				return obj1String.compareTo(obj2String);
			} else if (obj1IsSs) {
				return -1;
			} else { //obj2 is ss 
				return 1;
			}
		}
	}
}
