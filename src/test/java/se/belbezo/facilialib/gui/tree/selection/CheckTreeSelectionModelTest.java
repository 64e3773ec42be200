/*
 * Checks the check-box selection model on a small tree: root with children a and b, and a holding
 * a1 and a2. Checking every child of a node replaces them with the node. Unchecking below a
 * checked node keeps its other descendants checked. A null path clears all checks.
 */
package se.belbezo.facilialib.gui.tree.selection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class CheckTreeSelectionModelTest {

    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    private final DefaultMutableTreeNode a = new DefaultMutableTreeNode("a");
    private final DefaultMutableTreeNode a1 = new DefaultMutableTreeNode("a1");
    private final DefaultMutableTreeNode a2 = new DefaultMutableTreeNode("a2");
    private final DefaultMutableTreeNode b = new DefaultMutableTreeNode("b");
    private final CheckTreeSelectionModel model;

    /**
     * Children are added before the model is created over the tree model.
     */
    public CheckTreeSelectionModelTest() {
        root.add(a);
        root.add(b);
        a.add(a1);
        a.add(a2);
        model = new CheckTreeSelectionModel(new DefaultTreeModel(root));
    }

    private static TreePath path(DefaultMutableTreeNode node) {
        return new TreePath(node.getPath());
    }

    @Test
    public void checkingAllChildrenChecksTheParentInstead() {
        model.addSelectionPath(path(a1));
        assertTrue(model.isPartiallySelected(path(a)));
        model.addSelectionPath(path(a2));
        // Once a2 is checked too, the selection holds only a, not a1 and a2.
        assertArrayEquals(new TreePath[] {path(a)}, model.getSelectionPaths());
        // The second argument decides whether a checked ancestor counts: a1 is checked through a,
        // but not by itself.
        assertTrue(model.isPathSelected(path(a1), true));
        assertFalse(model.isPathSelected(path(a1), false));
    }

    @Test
    public void uncheckingBelowACheckedAncestorKeepsTheRestChecked() {
        model.addSelectionPath(path(root));
        // Unchecking a1 under the checked root leaves a2 and b checked and turns the root partial.
        model.removeSelectionPath(path(a1));
        assertFalse(model.isPathSelected(path(a1), true));
        assertTrue(model.isPathSelected(path(a2), true));
        assertTrue(model.isPathSelected(path(b), true));
        assertTrue(model.isPartiallySelected(path(root)));
    }

    @Test
    public void settingANullPathClearsTheChecks() {
        model.addSelectionPath(path(a1));
        model.addSelectionPath(path(b));
        // setSelectionPath with null clears the selection instead of selecting a path.
        model.setSelectionPath(null);
        assertFalse(model.isPathSelected(path(a1), true));
        assertFalse(model.isPathSelected(path(b), true));
    }
}
