/*
 * Checks that the matrix selection model holds either selected tree paths or one directed
 * connection between two paths, never both. Choosing a connection drops the paths, adding a path
 * drops the connection, and clearSelection empties either kind.
 */
package se.belbezo.facilialib.gui.component.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.tree.TreePath;

import org.junit.Test;

import se.belbezo.facilialib.domain.common.Pair;

public class DefaultMatrixSelectionModelTest {

    /**
     * Two sibling paths under one root, used both as selected paths and as the ends of a
     * connection.
     */
    private final TreePath a = new TreePath(new Object[] {"root", "a"});
    private final TreePath b = new TreePath(new Object[] {"root", "b"});

    @Test
    public void aConnectionAndPathsAreNeverSelectedTogether() {
        DefaultMatrixSelectionModel model = new DefaultMatrixSelectionModel();
        model.setSelectionPaths(new TreePath[] {a, b});

        // Setting a connection while two paths are selected leaves a selection count of zero.
        model.setSelectedConnection(new Pair<TreePath>(a, b));
        assertEquals(0, model.getSelectionCount());
        assertTrue(model.isConnectionSelected(new Pair<TreePath>(a, b)));
        // The connection has a direction: from a to b is not from b to a.
        assertFalse(model.isConnectionSelected(new Pair<TreePath>(b, a)));

        model.addSelectionPath(a);
        assertNull(model.getSelectedConnection());
        assertTrue(model.isPathSelected(a));
    }

    @Test
    public void clearingDropsTheConnection() {
        DefaultMatrixSelectionModel model = new DefaultMatrixSelectionModel();
        assertTrue(model.isSelectionEmpty());
        // A connection alone is enough for isSelectionEmpty to return false.
        model.setSelectedConnection(new Pair<TreePath>(a, b));
        assertFalse(model.isSelectionEmpty());
        model.clearSelection();
        assertTrue(model.isSelectionEmpty());
    }
}
