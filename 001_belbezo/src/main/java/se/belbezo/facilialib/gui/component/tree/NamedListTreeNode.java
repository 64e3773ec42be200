/*
 * Tree node for a list, labelled by the list's toString, that is never a leaf.
 */
package se.belbezo.facilialib.gui.component.tree;

import java.util.List;

import se.belbezo.facilialib.gui.component.tree.generic.GenericTreeNode;

/**
 * NamedListTreeNode
 * 
 * Tree node with one child per list element.
 * 
 * 
 */
public class NamedListTreeNode extends GenericTreeNode<List<?>>
{
	public NamedListTreeNode( ITreeNodeFactory factory, GenericTreeNode parent, List<?> value )
	{
		super( factory, parent, value );
	}
	
	@Override
	public boolean isLeaf()
	{
		return false;
	}

	@Override
	public void loadChildren()
	{
		List<?> list = (List<?>)getValue();
		// One child per element, each made through the factory so it is registered under that
		// element; an empty list leaves an expandable node with no children.
		children = new GenericTreeNode[list.size()];
		for ( int i=0; i<list.size(); i++ )
		{
			children[i] = factory.createTreeNode( this, list.get( i ) );
		}		
	}

	@Override
	public String toString()
	{
		List<?> list = (List<?>)getValue();
		return list.toString();
	}

	
}
