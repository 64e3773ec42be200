/*
 * Builds tree nodes through a subclass hook and keeps a two-way index between each node and the
 * user object it was created for. createTreeNode calls createFactoryTreeNode and then records the
 * pair in both maps; the lookup methods read those maps, and createPath turns a node into a
 * root-first TreePath by walking parent links. removeTreeNode unregisters a subtree child-first,
 * and removeAll drops every entry without touching the nodes. Both maps are WeakHashMaps, so
 * entries can disappear once their keys are no longer reachable elsewhere.
 */
package se.belbezo.facilialib.gui.component.tree;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * AbstractTreeNodeFactory
 * Create unified user object to tree nodes
 * 
 * 
 * 
 * @param <T>
 */
public abstract class AbstractTreeNodeFactory<T extends TreeNode> implements ITreeNodeFactory<T>
{
	/**
	 * Keyed by equals and hashCode, so equal user objects share one list, kept in registration
	 * order.
	 */
	protected Map<Object, List<T>> nodesByUserObject = new WeakHashMap<Object, List<T>>();

	protected Map<T, Object> userObjectByNode = new WeakHashMap<T, Object>();

	protected void storeTreeNode( T node, Object value)
	{
		userObjectByNode.put( node, value );
		List<T> l = nodesByUserObject.get(value);
		if (l == null)
		{
			// Created lazily with room for one node; removeTreeNode deletes the key again once the
			// list empties.
			l = new ArrayList<T>( 1 );
			nodesByUserObject.put(value, l);
		}
		l.add( node );
	}

	@Override
	public List<T> getNodesForValue(Object value)
	{
		return nodesByUserObject.get(value);
	}

	@Override
	public T getNodeForValue(Object value)
	{
		List<T> nodes = getNodesForValue(value);
		if (nodes != null && nodes.size() > 0)
		{
			// The first node registered for the value wins.
			return nodes.get(0);
		}
		else
		{
			return null;
		}
	}

	@Override
	public T getNodeForValue(T parent, Object value)
	{
		List<T> nodes = nodesByUserObject.get(value);
		if (nodes != null)
		{
			for (T node : nodes)
			{
				// The parent is compared by identity, not by equals.
				if (node.getParent() == parent)
				{
					return node;
				}
			}
		}
		return null;
	}

	@Override
	public TreePath[] getPathsTo( Object value )
	{
		// A null or unknown value gives an empty array rather than null; each stored node gives
		// one path, in registration order.
		if (value == null)
			return new TreePath[0];
		
		List<T> nodes = getNodesForValue(value);
		final int numberOfPaths;
		if (nodes == null)
			numberOfPaths = 0;
		else
			numberOfPaths = nodes.size();
		
		final TreePath[] paths = new TreePath[numberOfPaths];
		for (int i = 0; i < paths.length; i++)
		{
			paths[i] = createPath( nodes.get(i) );
		}
		return paths;
	}

	public TreePath getPathTo(Object value)
	{
		if (value == null)
			return null;
		
		final T node = getNodeForValue(value);
			
		if (node == null)
			return null;
		
		return createPath( node );
	}
	
	public static TreePath createPath( TreeNode node )
	{
		List<TreeNode> path = new LinkedList<TreeNode>();
		createPathImpl( path, node );
		return new TreePath(path.toArray());
	}

	private static void createPathImpl( List<TreeNode> path, TreeNode node )
	{
		// Each call prepends, so starting at B under root and A the list grows [B], [A, B], [root,
		// A, B].
		path.add(0, node);
		if (node.getParent() != null)
			createPathImpl(path, node.getParent());
	}
	
	@Override
	public T createTreeNode( T parent, Object o )
	{
		return createTreeNode( parent, o, null );
	}

	@Override
	public T createTreeNode( T parent, Object o, Object type )
	{
		final T node = createFactoryTreeNode( parent, o, type );
		storeTreeNode( node, o );
		return node;
	}
	
	/**
	 * ITreeNodeFactory method 'removeTreeNode'
	 * 
	 * 
	 * @param o
	 */
	@Override
	public void removeTreeNode( T o )
	{
		// Children are unregistered first; this method only updates the maps and leaves the nodes
		// attached to each other.
		for ( int i = 0; i < o.getChildCount(); i++ )
		{
			removeTreeNode( (T)o.getChildAt(i) );
		}
		
		final Object userObject = userObjectByNode.remove( o );
		final List nodesForUserObject = getNodesForValue( userObject );
		final boolean removed = nodesForUserObject.remove( o );
		
		if ( !removed )
		{
			throw new IllegalArgumentException( o + " is not contained in this factory" );
		}
		
		if ( nodesForUserObject.size() == 0 )
		{
			nodesByUserObject.remove( userObject );
		}
	}
	
	/**
	 * ITreeNodeFactory method 'removeAll'
	 * 
	 * 
	 */
	@Override
	public void removeAll()
	{
		nodesByUserObject.clear();
		userObjectByNode.clear();
	}

	/**
	 * ITreeNodeFactory method 'getValueForNode'
	 * 
	 * 
	 * @param node
	 * @return Object
	 */
	@Override
	public Object getValueForNode(T node)
	{
		return userObjectByNode.get(node);
	}

	/**
	 * findIndex
	 * 
	 * 
	 * @param treeNodeComparator
	 * @param parent
	 * @param child
	 * @return int
	 */
    public static int findIndex( Comparator<DefaultMutableTreeNode> treeNodeComparator, DefaultMutableTreeNode parent, DefaultMutableTreeNode child )
    {
        int index = 0;

        for ( ; index < parent.getChildCount(); index++ )
        {
            DefaultMutableTreeNode sibling = (DefaultMutableTreeNode) parent.getChildAt(index);
            // Returns the first position whose sibling sorts after the child, so equal siblings
            // stay ahead of it; e.g. siblings A, C and child B give 1, and a child sorting after
            // all siblings gives the child count.
            if ( treeNodeComparator.compare( sibling, child ) > 0 )
                return index;
        }
        return index;
    }

	/**
	 * Number of distinct user objects in this factory
	 * 
	 * 
	 * @return int
	 */
	public int getNumberOfValues()
	{
		return nodesByUserObject.size();
	}

	/**
	 * Number of tree nodes in this factory
	 * 
	 * 
	 * @return int
	 */
	public int getNumberOfNodes()
	{
		return userObjectByNode.size();
	}
	
	public abstract T createFactoryTreeNode( T parent, Object o, Object type );

	@Override
	public void createChildren(T node)
	{		
	}
}
