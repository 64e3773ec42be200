/*
 * An IconTreeNode whose name and leaf, open and closed icons are set from optional resource paths.
 */
package se.belbezo.facilialib.gui.component.tree;

import se.belbezo.facilialib.resources.Resources;

/**
 * ResourceIconTreeNode
 * 
 * Icon tree node whose icons are loaded from resource paths.
 * 
 * 
 */
public class ResourceIconTreeNode extends IconTreeNode
{
    
    public ResourceIconTreeNode( Object userObject, String name, String leaf, String collapsed, String expanded, boolean allowsChildren )
    {
        super( userObject, allowsChildren );
        // Each null argument leaves that setting untouched; collapsed maps to the closed icon and
        // expanded to the open icon.
        if ( name != null )
            setName(name);
        if ( leaf != null )
            setLeafIcon( Resources.getImageIcon(leaf) );
        if ( expanded != null )
            setOpenIcon( Resources.getImageIcon(expanded) );
        if ( collapsed != null )
            setClosedIcon( Resources.getImageIcon(collapsed) );
    }
    
    public ResourceIconTreeNode( Object userObject )
    {
        this( userObject, null, null, null, null, false );
    }
    
    public ResourceIconTreeNode( Object userObject, String leafPath )
    {
        this( userObject, null, leafPath, null, null, false );
    }
    
    public ResourceIconTreeNode( Object userObject, String leafPath, boolean allowsChildren )
    {
        // One path serves as leaf, collapsed and expanded icon, while the shorter constructors
        // also disallow children.
        this( userObject, null, leafPath, leafPath, leafPath, allowsChildren );
    }
    
}
