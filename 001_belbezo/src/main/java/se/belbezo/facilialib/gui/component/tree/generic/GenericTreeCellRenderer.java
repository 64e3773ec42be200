/*
 * Sets the renderer's closed, open and leaf icons from the node being painted, then lets the
 * default Swing renderer draw the label and pick one of those icons from the cell's expanded and
 * leaf state.
 */
package se.belbezo.facilialib.gui.component.tree.generic;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import se.belbezo.facilialib.gui.component.tree.IconTreeNode;

/**
 * Renders GenericTreeNode and IconTreeNode cells with icons taken from each node, so different nodes in one tree
 * can show different icons.
 */
public class GenericTreeCellRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {

        // GenericTreeNode is tested first, so a value of both kinds takes its icons from the
        // GenericTreeNode getters.
        if (value instanceof GenericTreeNode) {
            GenericTreeNode<?> node = (GenericTreeNode) value;
            setClosedIcon(node.getClosedIcon());
            setOpenIcon(node.getOpenIcon());
            setLeafIcon(node.getLeafIcon());
        } else if (value instanceof IconTreeNode) {
            IconTreeNode node = (IconTreeNode) value;
            setClosedIcon(node.getClosedIcon());
            setOpenIcon(node.getOpenIcon());
            setLeafIcon(node.getLeafIcon());
        }

        // This must follow the setters, because the super call chooses the icon from the values
        // they set.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof GenericTreeNode) {
            GenericTreeNode<?> node = (GenericTreeNode) value;
            node.getValue();
        }

        return this;
    }

}
