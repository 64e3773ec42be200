/*
 * Checks that the generic tree renderer draws an IconTreeNode with the leaf icon and name set on
 * the node, not with its user object "value".
 */
package se.belbezo.facilialib.gui.component.tree.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;

import org.junit.Test;

import se.belbezo.facilialib.gui.component.tree.IconTreeNode;

public class GenericTreeCellRendererTest {

    @Test
    public void iconTreeNodesAreShownWithTheirOwnIconAndName() {
        IconTreeNode node = new IconTreeNode("value", false);
        ImageIcon icon = new ImageIcon();
        node.setLeafIcon(icon);
        node.setName("User data");
        // Renders the node as an unselected, collapsed leaf without focus in row 0.
        JLabel label = (JLabel) new GenericTreeCellRenderer().getTreeCellRendererComponent(
                new JTree(), node, false, false, true, 0, false);
        assertSame(icon, label.getIcon());
        assertEquals("User data", label.getText());
    }
}
