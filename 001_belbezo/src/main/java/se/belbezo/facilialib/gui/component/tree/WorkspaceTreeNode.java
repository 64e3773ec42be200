/*
 * Tree node for the workspace, labelled "Workspace" and never a leaf.
 */
package se.belbezo.facilialib.gui.component.tree;

import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.gui.component.tree.generic.GenericTreeNode;

/**
 * WorkspaceTreeNode
 * 
 * Tree node for the workspace with one child per project.
 * 
 * 
 */
public class WorkspaceTreeNode extends GenericTreeNode<Workspace>
{

	public WorkspaceTreeNode(ITreeNodeFactory<GenericTreeNode> factory, GenericTreeNode parent, Workspace value) 
	{
		super(factory, parent, value);
	}

	@Override
	public boolean isLeaf()
	{
		return false;
	}
	
	@Override
	public void loadChildren()
	{
		Workspace w = getValue();
		// The project count is read once, so the children reflect the workspace at load time; each
		// project gets one factory-made, registered child in index order.
		int n = w.getNumberOfProjects();
		children = new GenericTreeNode[n];
		for ( int i=0; i<n; i++ )
		{
			IProject p = w.getProject( i );
			children[i] = factory.createTreeNode( this, p );
		}
	}

	@Override
	public String toString()
	{
		return "Workspace";
	}
		
}
