/*
 * Chooses the node class for a value: a Workspace gets a WorkspaceTreeNode, an IProject gets a
 * ProjectTreeNode, and anything else, including null, gets a plain GenericTreeNode. Each node is
 * linked to this factory and the given parent.
 */
package se.belbezo.facilialib.gui.component.tree.generic;

import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.gui.component.tree.AbstractTreeNodeFactory;
import se.belbezo.facilialib.gui.component.tree.ProjectTreeNode;
import se.belbezo.facilialib.gui.component.tree.WorkspaceTreeNode;

public class GenericTreeNodeFactory extends AbstractTreeNodeFactory<GenericTreeNode> {

    public GenericTreeNodeFactory() {

    }
    /**
     * The type argument is ignored; Workspace is tested before IProject, so an object of both
     * kinds becomes a WorkspaceTreeNode.
     */
    public GenericTreeNode createFactoryTreeNode(GenericTreeNode parent, Object value, Object type) {
        GenericTreeNode node = null;
        if (value instanceof Workspace) {
            node = new WorkspaceTreeNode( this, parent, (Workspace) value);
        }else if (value instanceof IProject) {
            node  = new ProjectTreeNode( this, parent, (IProject)value);
        }else {
            node = new GenericTreeNode(this, parent, value);
        }
        
        return node;
    }
}
