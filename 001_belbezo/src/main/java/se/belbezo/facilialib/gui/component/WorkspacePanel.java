package se.belbezo.facilialib.gui.component;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTree;

import se.belbezo.facilialib.gui.component.tree.ITreeNodeFactory;
import se.belbezo.facilialib.gui.component.tree.IWorkspaceTreeModel;

/**
 * Panel with the tree of the workspace: the hidden root is the workspace, the rows below it its
 * projects and their contents. The values of the rows come from the model's tree node factory.
 * A popup trigger shows the menu the popup menu factory makes for the row's value, and a double
 * click edits the value with the editor the editor factory gives.
 */
public class WorkspacePanel extends JPanel
{
    private final IWorkspaceTreeModel<?> model;
    private final JXTree tree;
    private IPopupMenuFactory popupMenuFactory;
    private IEditorFactory editorFactory;

    public WorkspacePanel(IWorkspaceTreeModel<?> model)
    {
        super(new BorderLayout());
        this.model = model;
        tree = ComponentFactory.createTree(model);
        tree.setRootVisible(false);
        // With the root hidden, handles are needed so the top-level rows can still be expanded.
        tree.setShowsRootHandles(true);
        tree.addMouseListener(new MouseHandler());
        add(ComponentFactory.createScrollPane(tree), BorderLayout.CENTER);
    }

    public JXTree getTree()
    {
        return tree;
    }

    public ITreeNodeFactory getTreeNodeFactory()
    {
        return model.getTreeNodeFactory();
    }

    public void setPopupMenuFactory(IPopupMenuFactory popupMenuFactory)
    {
        this.popupMenuFactory = popupMenuFactory;
    }

    public void setEditorFactory(IEditorFactory editorFactory)
    {
        this.editorFactory = editorFactory;
    }

    public void addSelectionListener(TreeSelectionListener listener)
    {
        tree.addTreeSelectionListener(listener);
    }

    public TreePath[] getSelectedPaths()
    {
        return tree.getSelectionPaths();
    }

    public void setSelectedPaths(TreePath[] paths)
    {
        tree.setSelectionPaths(paths);
        // Only the first path is scrolled into view; the others may stay off screen.
        if (paths != null && paths.length > 0) {
            tree.scrollPathToVisible(paths[0]);
        }
    }

    /**
     * The node of the lead selected row, or null when nothing is selected.
     */
    public TreeNode getSelectedTreeNode()
    {
        TreePath path = tree.getSelectionPath();
        return path != null ? (TreeNode) path.getLastPathComponent() : null;
    }

    public Object getSelectedUserObject()
    {
        TreePath path = tree.getSelectionPath();
        // The last component of the path is the node of the row itself.
        return path != null ? getValue(path, path.getPathCount() - 1) : null;
    }

    /**
     * The values of all selected rows, in the order of the selection.
     */
    public List getSelectedUserObjects()
    {
        // A new list on every call, empty when nothing is selected.
        List<Object> objects = new ArrayList<Object>();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                objects.add(getValue(path, path.getPathCount() - 1));
            }
        }
        return objects;
    }

    /**
     * The project of the lead selected row: the value of the row below the root on its path.
     */
    public Object getSelectedProject()
    {
        TreePath path = tree.getSelectionPath();
        // Index 0 is the hidden root, so index 1 is the row directly below it; a path holding only
        // the root has no project.
        return path != null && path.getPathCount() > 1 ? getValue(path, 1) : null;
    }

    /**
     * Selects the project's row, unless the selection is already in that project; null clears
     * the selection.
     */
    public void setSelectedProject(Object project)
    {
        if (project == null) {
            tree.clearSelection();
        } else if (project != getSelectedProject()) {
            // Every path the factory gives is selected, not only the first.
            setSelectedPaths(getTreeNodeFactory().getPathsTo(project));
        }
    }

    @SuppressWarnings("unchecked")
    private Object getValue(TreePath path, int index)
    {
        // The factory is taken to work on TreeNode nodes, as the path components are cast to them.
        return ((ITreeNodeFactory<TreeNode>) getTreeNodeFactory()).getValueForNode((TreeNode) path.getPathComponent(index));
    }

    private class MouseHandler extends MouseAdapter
    {
        @Override
        public void mousePressed(MouseEvent e)
        {
            // Checked on both press and release, because platforms differ in which of the two is
            // the popup trigger.
            if (e.isPopupTrigger()) {
                showPopup(e);
            } else if (e.getClickCount() == 2 && editorFactory != null) {
                // Edits the selected value, not the row under the mouse; a double click on empty
                // space edits whatever is selected.
                Object value = getSelectedUserObject();
                // A value with no editor is ignored.
                IObjectEditor editor = value != null ? editorFactory.getEditor(value) : null;
                if (editor != null) {
                    editor.edit(value);
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            if (e.isPopupTrigger()) {
                showPopup(e);
            }
        }

        /**
         * The row under the mouse becomes the selection first, unless it is already selected.
         */
        private void showPopup(MouseEvent e)
        {
            // Without a factory there is no menu, and the selection is left unchanged.
            if (popupMenuFactory == null) {
                return;
            }
            TreePath path = tree.getPathForLocation(e.getX(), e.getY());
            // A click on an already selected row keeps a multiple selection; a click outside every
            // row keeps the selection as it is.
            if (path != null && !tree.isPathSelected(path)) {
                tree.setSelectionPath(path);
            }
            // The factory gets only the value of the selected row and must handle null when
            // nothing is selected.
            JPopupMenu menu = popupMenuFactory.createMenu(getSelectedUserObject());
            // The factory can return null for a value that has no menu.
            if (menu != null) {
                menu.show(tree, e.getX(), e.getY());
            }
        }
    }
}
