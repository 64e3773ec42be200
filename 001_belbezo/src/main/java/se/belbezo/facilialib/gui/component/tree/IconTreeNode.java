package se.belbezo.facilialib.gui.component.tree;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * IconTreeNode
 * 
 * Mutable tree node that carries its own open, closed and leaf icons and an optional name. The
 * name, when set, is the text shown for the node; otherwise the user object's text is shown.
 * The icons start as the look and feel's tree icons.
 */
public class IconTreeNode extends DefaultMutableTreeNode
{
    private String name;
    private Icon openIcon = UIManager.getIcon( "Tree.openIcon" );
    private Icon closedIcon = UIManager.getIcon( "Tree.closedIcon" );
    private Icon leafIcon = UIManager.getIcon( "Tree.leafIcon" );
    
    public IconTreeNode( Object userObject, boolean allowsChildren )
    {
        super( userObject, allowsChildren );
    }
    
    public void setName( String name )
    {
        this.name = name;
    }
    
    public Icon getOpenIcon()
    {
        return openIcon;
    }
    
    public void setOpenIcon( Icon openIcon )
    {
        this.openIcon = openIcon;
    }
    
    public Icon getClosedIcon()
    {
        return closedIcon;
    }
    
    public void setClosedIcon( Icon closedIcon )
    {
        this.closedIcon = closedIcon;
    }
    
    public Icon getLeafIcon()
    {
        return leafIcon;
    }
    
    public void setLeafIcon( Icon leafIcon )
    {
        this.leafIcon = leafIcon;
    }
    
    @Override
    public String toString()
    {
        return name != null ? name : super.toString();
    }
}
