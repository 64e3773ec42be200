/*
 * A Swing tree model whose root stands for the workspace and whose nodes come from a tree node
 * factory. Workspace events add a project node under the root when a project is created or opened
 * and remove every node for it when it is closed; property changes from listenable lists add a
 * node for each added element under that list's node. Each structural change goes through the
 * factory first and then through the DefaultTreeModel notification methods, so views and the
 * factory index stay in step.
 */
package se.belbezo.facilialib.gui.component.tree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import se.belbezo.facilialib.collections.IListenableList;
import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.domain.workspace.WorkspaceEvent;
import se.belbezo.facilialib.domain.workspace.WorkspaceListener;
import se.belbezo.facilialib.util.EventUtil;

/**
 * DefaultWorkspaceTreeModel
 * 
 * Tree model for the workspace and its projects.
 * 
 * 
 */
public class DefaultWorkspaceTreeModel extends DefaultTreeModel implements IWorkspaceTreeModel
{
    Workspace              workspace = Workspace.getWorkspace();
    WorkspaceListener      workspaceHandler;
    PropertyChangeListener dataObjectHandler;
    ITreeNodeFactory<DefaultMutableTreeNode>       treeNodeFactory;

    public DefaultWorkspaceTreeModel( ITreeNodeFactory treeNodeFactory )
    {
        // The root is set afterwards because it can only be built once the factory field is
        // assigned.
        super( null );
        this.treeNodeFactory = treeNodeFactory;
        this.setRoot( treeNodeFactory.createTreeNode( null, workspace ) );
        this.workspace = workspace;
        this.workspaceHandler = new WorkspaceHandler();
        this.dataObjectHandler = new DataObjectHandler();
        this.workspace.addWorkspaceListener( workspaceHandler );
        this.workspace.addPropertyChangeListener( dataObjectHandler );
    }

    /**
     * WorkspaceHandler
     * 
     * This class handles workspace changes.
     * 
     * 
     */
    public class WorkspaceHandler implements WorkspaceListener
    {
        /**
         * WorkspaceHandler method 'projectChanged'
         * 
         * 
         * @param event
         */
        @Override
        public void projectChanged( WorkspaceEvent event )
        {
        	final IProject project = event.getProject();
        	// Other event types are ignored.
        	if ( event.getType() == WorkspaceEvent.Type.CREATED || event.getType() == WorkspaceEvent.Type.OPENED )
        	{
            	createNode( (DefaultMutableTreeNode)getRoot(), project );
        	}
        	else if ( event.getType() == WorkspaceEvent.Type.CLOSED )
        	{
        		removeNode( project );
        	}
        }
    }

    /**
     * DefaultWorkspaceTreeModel method 'createNode'
     * 
     * @param parent
     * @param childUserObject
     * @return DefaultMutableTreeNode
     */
    public DefaultMutableTreeNode createNode( DefaultMutableTreeNode parent, Object childUserObject )
    {
        DefaultMutableTreeNode child = treeNodeFactory.createTreeNode( parent, childUserObject );
        // Relies on the factory having attached the child to parent;
        // DefaultMutableTreeNode.getIndex returns -1 for a node that is not its child.
        int index = parent.getIndex( child );
        
        // Tells listeners, such as a JTree, about the one insertion at that index.
        nodesWereInserted( parent, new int[] { index } );        	        
                
        return child;
    }

    /**
     * DefaultWorkspaceTreeModel method 'removeNode'
     * 
     * @param userObject
     */
    private void removeNode( Object userObject )
    {
        // Every node registered for the value is removed, not just the first.
        List<DefaultMutableTreeNode> nodes = treeNodeFactory.getNodesForValue( userObject );

        // Copy, since removing from the factory modifies the list
        final DefaultMutableTreeNode[] clones = nodes.toArray( new DefaultMutableTreeNode[nodes.size()] );
        
        for ( DefaultMutableTreeNode node : clones )
        {
        	// The subtree is unregistered before the node is detached and listeners are notified
        	// by removeNodeFromParent.
        	removeFromFactory( node );
        	
            removeNodeFromParent( node );
        }
    }

    /**
     * DefaultWorkspaceTreeModel method 'removeFromFactory'
     * 
     * @param node
     */
    private void removeFromFactory(DefaultMutableTreeNode node)
    {
    	// The factory's removeTreeNode may already have removed this node with its parent, so only a
    	// node the factory still holds is removed here.
    	List<DefaultMutableTreeNode> registered = treeNodeFactory.getNodesForValue( node.getUserObject() );
    	if ( registered != null && registered.contains( node ) )
    	{
    		treeNodeFactory.removeTreeNode( node );
    	}
    	// Children are still visited after the node was handled; the containment check above skips
    	// those the factory already dropped.
    	for ( int i=0; i<node.getChildCount(); i++)
    	{
    		removeFromFactory( (DefaultMutableTreeNode)node.getChildAt( i ) );
    	}
    }

	/**
     * DefaultWorkspaceTreeModel method 'getTreeNodeFactory'
     * 
     * @return ITreeNodeFactory
     */
    @Override
    public ITreeNodeFactory getTreeNodeFactory()
    {
    	return treeNodeFactory;
    }

    /**
     * DefaultWorkspaceTreeModel method 'setTreeNodeFactory'
     * 
     * @param treeNodeFactory
     */
    @Override
    @SuppressWarnings("rawtypes")
	public void setTreeNodeFactory(ITreeNodeFactory treeNodeFactory)
    {
    	// Only the field changes; the root and existing nodes stay registered with the previous
    	// factory.
    	this.treeNodeFactory = treeNodeFactory;
    }

    private class DataObjectHandler implements PropertyChangeListener
    {
        @Override
        public void propertyChange( PropertyChangeEvent evt )
        {
        	// If the property change source is a IListenableList
            if ( evt.getSource() instanceof IListenableList )
            {
               if ( EventUtil.isAdded( evt ) )
               {
	                // The list must already have a node in the factory; the new element goes under
	                // the first one registered.
	                DefaultMutableTreeNode parent = treeNodeFactory.getNodesForValue( evt.getSource() ).get( 0 );
	                createNode( parent, evt.getNewValue() );
               }
            }
        }
    }
}
