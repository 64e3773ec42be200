/*
 * Backs a SwingX tree table with a tree of DefaultMutableTreeNode objects whose user objects are
 * SVNDirEntry values, shown across six read-only columns. init reads the entries under the
 * repository root path through the SVNClient singleton, applies the current filter, and installs a
 * new root. Each child goes in at a position chosen with TreeNodeComparator. Every insertion,
 * removal or root change fires the matching model event so attached views refresh.
 */
package se.belbezo.pandas.ui.svn;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;

import se.belbezo.facilialib.gui.component.tree.AbstractTreeNodeFactory;
import se.belbezo.pandas.io.svn.SVNClient;

public class SVNTreeTableModel extends AbstractTreeTableModel {
  /**
   * Shared by every model instance; createNode uses it to choose where a new child goes among its
   * siblings.
   */
  private static Comparator<DefaultMutableTreeNode> TREE_NODE_COMPARATOR = new TreeNodeComparator();
  /**
   * Passed to SVNClient.getEntries; it stays null until setFilter is called.
   */
  private SVNFilter filter;

  public void connect() {
  }

  public void setRoot(DefaultMutableTreeNode root) {
    this.root = root;
    // Without this event, views would keep showing the previous tree.
    modelSupport.fireNewRoot();
  }

  public SVNFilter getFilter() {
    return this.filter;
  }

  public void insertNodeInto(DefaultMutableTreeNode newChild, DefaultMutableTreeNode parent, int index) {
    parent.insert(newChild, index);
    modelSupport.fireChildAdded(new TreePath(parent.getPath()), index, newChild);
  }

  public void removeNodeFromParent(DefaultMutableTreeNode node) {
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();

    if (parent == null)
      throw new IllegalArgumentException("node does not have a parent.");

    // The index is read before removal because the removal event must report the slot the node
    // occupied.
    int index = parent.getIndex(node);
    parent.remove(index);
    modelSupport.fireChildRemoved(new TreePath(parent.getPath()), index, node);
  }

  public DefaultMutableTreeNode createNode(DefaultMutableTreeNode parent, Object childUserObject) {
    // Throws ClassCastException unless the user object is an SVNDirEntry.
    SVNTreeNode child = new SVNTreeNode((SVNDirEntry) childUserObject);
    // The position comes from AbstractTreeNodeFactory.findIndex given the comparator, the parent
    // and the new child.
    int index = AbstractTreeNodeFactory.findIndex(TREE_NODE_COMPARATOR, parent, child);
    parent.insert(child, index);
    modelSupport.fireChildAdded(new TreePath(parent.getPath()), index, child);
    return child;
  }

  public Object getChild(Object parent, int index) {
    return ((DefaultMutableTreeNode) parent).getChildAt(index);
  }

  public int getChildCount(Object parent) {
    return ((DefaultMutableTreeNode) parent).getChildCount();
  }

  public int getIndexOfChild(Object parent, Object child) {
    return ((DefaultMutableTreeNode) parent).getIndex((DefaultMutableTreeNode) child);
  }

  public int getColumnCount() {
    return 6;
  }

  public Object getValueAt(Object node, int column) {
    Object userObject = ((DefaultMutableTreeNode) node).getUserObject();
    SVNDirEntry entry = (SVNDirEntry) userObject;

    // Column order matches getColumnClass and getColumnName; any column outside 0 to 5 yields
    // null.
    switch (column) {
      case 0:
        return entry.getName();
      case 1:
        return entry.getDate();
      case 2:
        return entry.getRelativePath();
      case 3:
        return entry.getRevision();
      case 4:
        return entry.getSize();
      case 5:
        return entry.getCommitMessage();
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public Class<?> getColumnClass(int columnIndex) {
    switch (columnIndex) {
      case 0:
        return String.class;
      case 1:
        return Date.class;
      case 2:
        return String.class;
      case 3:
        return Long.class;
      case 4:
        return Long.class;
      case 5:
        return String.class;
    }
    // Unknown column indexes are reported as String.
    return String.class;
  }

  public String getColumnName(int columnIndex) {
    switch (columnIndex) {
      case 0:
        return "Name";
      case 1:
        return "Date";
      case 2:
        return "Path";
      case 3:
        return "Revision";
      case 4:
        return "Size";
      case 5:
        return "Comment";
    }
    return null;
  }

  public boolean isCellEditable(Object node, int column) {
    return false;
  }

  public void setValueAt(Object aValue, Object node, int column) {

  }

  public boolean isLeaf(Object node) {
    // A node is a leaf only when it disallows children, so a node with no children yet still
    // counts as a branch if it allows them.
    return !((TreeNode) node).getAllowsChildren();
  }

  public void createNodeForPath(TreePath path) {

  }

  public void init() throws SVNException {
    String path = SVNClient.getInstance().getRepositoryRoot().getPath();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    // Children are attached before setRoot, so the new-root event reports an already populated
    // tree.
    createChildrenForPath(root, path);
    setRoot(root);
  }

  @SuppressWarnings("unchecked")
  private void createChildrenForPath(DefaultMutableTreeNode parent, String path) {
    try {
      Collection children = SVNClient.getInstance().getEntries(path, filter);
      for (Iterator iterator = children.iterator(); iterator.hasNext();) {
        Object child = iterator.next();
        createNode(parent, child);
      }
    } catch (SVNException e) {
      // The exception is printed and swallowed, leaving the parent with whatever children were
      // added before the failure.
      e.printStackTrace();
    }

  }

  /**
   * Orders directories before files, and entries of the same kind by name.
   */
  public static class TreeNodeComparator implements Comparator<DefaultMutableTreeNode> {
    public int compare(DefaultMutableTreeNode o1, DefaultMutableTreeNode o2) {
      SVNDirEntry d1 = (SVNDirEntry) o1.getUserObject();
      SVNDirEntry d2 = (SVNDirEntry) o2.getUserObject();

      boolean isSub1 = d1.getKind() == SVNNodeKind.DIR;
      boolean isSub2 = d2.getKind() == SVNNodeKind.DIR;

      // Entries of the same kind compare by String.compareTo, which is case-sensitive, so "Zeta"
      // sorts before "alpha". A directory "z" against a file "a" returns -1, putting the directory
      // first.
      if (isSub1 == isSub2) {
        String s1 = d1.getName();
        String s2 = d2.getName();
        return s1.compareTo(s2);
      } else if (isSub1) {
        return -1;
      } else {
        return 1;
      }
    }
  }

  public void setFilter(SVNFilter filter) {
    // A null argument is replaced by a default SVNFilter, so getFilter returns non-null once
    // setFilter has run.
    if (filter == null) {
      filter = new SVNFilter();
    }
    this.filter = filter;
  }
}
