/*
 * Tree node for a project, with no children and a label taken from the project's name.
 */
package se.belbezo.facilialib.gui.component.tree;

import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.gui.component.tree.generic.GenericTreeNode;

/**
 * ProjectTreeNode
 * 
 * Tree node for a project; modified projects are prefixed with '*'.
 * 
 * 
 */
public class ProjectTreeNode<T extends IProject> extends GenericTreeNode<T>
{

	public ProjectTreeNode(ITreeNodeFactory factory, GenericTreeNode parent, T value)
	{
		super(factory, parent, value);
	}

	@Override
	public void loadChildren()
	{
		// An empty array, not null, so the node loads as childless.
		children = new GenericTreeNode[0];
	}
	
	@Override
	public String toString()
	{
		String name = getValue().getName();
		// A modified project named Model is shown as *Model.
		if ( getValue().isModified() )
			name = "*" + name;
		return name;
	}

}
