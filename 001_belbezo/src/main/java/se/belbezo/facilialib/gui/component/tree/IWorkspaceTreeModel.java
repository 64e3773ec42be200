package se.belbezo.facilialib.gui.component.tree;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * IWorkspaceTreeModel
 * 
 * 
 */
public interface IWorkspaceTreeModel<T extends TreeNode> extends TreeModel
{
    /**
     * IWorkspaceTreeModel method 'getTreeNodeFactory'
     * 
     * @return ITreeNodeFactory<T>
     */
    ITreeNodeFactory<T> getTreeNodeFactory();

    /**
     * IWorkspaceTreeModel method 'setTreeNodeFactory'
     * 
     * @param treeNodeFactory
     */
    void setTreeNodeFactory( ITreeNodeFactory<T> treeNodeFactory );
    

}
