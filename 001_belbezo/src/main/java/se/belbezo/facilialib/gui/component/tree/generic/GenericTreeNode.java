/*
 * Tree node that holds one value of any type plus three icons, and is linked to a node factory and
 * a parent. Its child array is filled lazily: the first call to getChildAt, getIndex or
 * getChildCount runs loadChildren. Subclasses can override loadChildren; in this class it yields
 * an empty array. toString gives the label text, which is an empty string for a null value.
 */
package se.belbezo.facilialib.gui.component.tree.generic;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import se.belbezo.facilialib.gui.component.tree.ITreeNodeFactory;

public class GenericTreeNode<E> implements TreeNode {

    protected ITreeNodeFactory<GenericTreeNode> factory;
    protected GenericTreeNode parent;
    /**
     * The array is null until loadChildren first runs, and once set it is not rebuilt by these
     * methods.
     */
    protected GenericTreeNode[] children;
    /**
     * GenericTreeCellRenderer reads these icons each time the node is painted; they stay null
     * until set.
     */
    Icon openIcon;
    Icon closedIcon;
    Icon leafIcon;
    E value;

    public GenericTreeNode(ITreeNodeFactory<GenericTreeNode> factory, GenericTreeNode parent, E value) {

        this.factory = factory;
        this.parent = parent;
        this.value = value;
    }

    @Override
    public GenericTreeNode getChildAt(int i) {
        if (children == null) {
            loadChildren();
        }
        // With the empty base array, any index throws ArrayIndexOutOfBoundsException.
        return children[i];
    }

    @Override
    public int getIndex(TreeNode node) {
        if (children == null) {
            loadChildren();
        }

        for (int i = 0; i < children.length; i++) {
            // Matches by equals, not by identity; when no child matches, the method returns -1.
            if (children[i].equals(node)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getChildCount() {
        if (children == null) {
            loadChildren();
        }
        return children.length;
    }

    public E getValue() {
        return value;
    }

    public void setValue(E value) {
        this.value = value;
    }

    @Override
    public GenericTreeNode getParent() {
        return parent;
    }

    public void loadChildren() {
        children = new GenericTreeNode[0];
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public String toString() {
        return value != null ? value.toString() : "";
    }

    public Icon getClosedIcon() {
        return closedIcon;
    }

    public Icon getLeafIcon() {
        return leafIcon;
    }

    public Icon getOpenIcon() {
        return openIcon;
    }

    public void setClosedIcon(Icon closedIcon) {
        this.closedIcon = closedIcon;
    }

    public void setLeafIcon(Icon leafIcon) {
        this.leafIcon = leafIcon;
    }

    public void setOpenIcon(Icon openIcon) {
        this.openIcon = openIcon;
    }

    @Override
    public boolean getAllowsChildren() {
        return isLeaf();
    }

    @Override
    public Enumeration children() {
        return null;
    }
}
