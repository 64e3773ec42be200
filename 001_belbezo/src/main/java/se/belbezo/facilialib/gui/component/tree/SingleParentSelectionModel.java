package se.belbezo.facilialib.gui.component.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * SingleParentSelectionModel
 * 
 * A selection model that limits selection of nodes from one parent
 * 
 * 
 */
public class SingleParentSelectionModel extends DefaultTreeSelectionModel
{

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSelectionPaths( TreePath[] paths )
    {
        if ( null != paths )
        {
            // When the new paths do not share the current parent, the selection is replaced rather
            // than extended.
            if ( !validSelection( getSelectionPaths(), paths ) )
            {
                setSelectionPaths( paths );
                return;
            }
        }
        // This only runs when the paths extend the current selection, so a replace is not
        // followed by adding the unfiltered paths again.
        super.addSelectionPaths( paths );  
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelectionPaths( TreePath[] paths )
    {
        // Clearing first makes this a full replacement even when every path is dropped.
        clearSelection();
        paths = removePathsWithWrongParent( paths );
        super.setSelectionPaths( paths );
    }

    private TreePath[] removePathsWithWrongParent( TreePath[] paths )
    {
        if ( null != paths && paths.length > 1 )
        {
            List<TreePath> toReturn = new ArrayList<TreePath>();
            // The last path is taken as the one the user most recently clicked, so its parent
            // wins.
            TreePath parentPath = paths[paths.length-1].getParentPath(); /* The last selected has the right parent */
            for ( int i = 0; i < paths.length; i++ )
            {
                // Objects.equals lets root-level paths match, since their parent path is null.
                if ( Objects.equals( paths[i].getParentPath(), parentPath ) )
                {
                    toReturn.add( paths[i] );
                }
            }
            paths = toReturn.toArray( new TreePath[toReturn.size()] );
        }
        return paths;
    }

    /**
     * Checks whether the given paths share the parent of the current selection,
     * or of the first given path if nothing is selected.
     * 
     * @param currentSelection
     * @param paths
     * @return true if all paths have the same parent
     */
    protected boolean validSelection( TreePath[] currentSelection, TreePath[] paths )
    {
        boolean validSelection = false;
        if ( null != paths && 0 != paths.length )
        {
            TreePath parentPath = null;
            if ( null != currentSelection && currentSelection.length > 0 )
            {
                parentPath = currentSelection[0].getParentPath();
            }
            else
            {
                parentPath = paths[0].getParentPath();
            }
            // Here the parent paths are compared by reference, unlike removePathsWithWrongParent,
            // so equal paths built separately count as different parents.
            validSelection = sameParent( paths, parentPath );
        }
        return validSelection;
        
    }
    /**
     * 
     * @param paths
     * @return true if all paths have the parent of the first path
     */
    private boolean sameParent( TreePath[] paths )
    {
        if ( null != paths && 0 != paths.length )
        {
            TreePath parentPath = paths[0].getParentPath();
            return sameParent( paths, parentPath );
        }
        return false;
    }
    
    /**
     * 
     * @param paths
     * @param parentPath
     * @return true if all paths have the given parent
     */
    private boolean sameParent( TreePath[] paths, TreePath parentPath )
    {
        for ( int i = 0; i < paths.length; i++ )
        {
            TreePath path = paths[i];
            if ( path.getParentPath() != parentPath )
            {
                return false;
            }
        }
                
        return true;
    }
}
