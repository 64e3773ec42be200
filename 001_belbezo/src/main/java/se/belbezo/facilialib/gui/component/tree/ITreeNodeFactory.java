package se.belbezo.facilialib.gui.component.tree;

import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * ITreeNodeFactory
 * Create unified user object to tree nodes
 * 
 * 
 * 
 * @param <T>
 */
public interface ITreeNodeFactory<T extends TreeNode>
{

    /**
     * ITreeNodeFactory method 'getNodesForValue'
     * 
     * @param object
     * @return List<T>
     */
    List<T> getNodesForValue( Object object );

    /**
     * ITreeNodeFactory method 'getNodeForValue'
     * 
     * @param object
     * @return T
     */
    T getNodeForValue( Object object );
    
    /**
     * Returns the node for the value whose parent is exactly the given node, or null if there is
     * none.
     */
    T getNodeForValue( T parent, Object user );

    /**
     * ITreeNodeFactory method 'getPathsTo'
     * 
     * @param object
     * @return TreePath[]
     */
	TreePath[] getPathsTo( Object object );

    /**
     * ITreeNodeFactory method 'createTreeNode'
     * 
     * @param parent
     * @param o
     * @return T
     */
    T createTreeNode( T parent, Object o );

    /**
     * The type argument is passed to the implementation and may be null.
     */
    T createTreeNode( T parent, Object o, Object type );

    /**
     * ITreeNodeFactory method 'removeTreeNode'
     * 
     * @param o
     */
    void removeTreeNode( T o );

	/**
	 * ITreeNodeFactory method 'getValueForNode'
	 * 
	 * @param node
	 * @return Object
	 */
	Object getValueForNode( T node );
	
	/**
	 * The default implementation in AbstractTreeNodeFactory does nothing.
	 */
	void createChildren( T node );
	
    void removeAll();
}
