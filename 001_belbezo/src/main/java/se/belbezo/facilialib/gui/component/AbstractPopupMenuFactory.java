/*
 * Implements IPopupMenuFactory by forwarding createMenu straight to the abstract createMenuImpl
 * that subclasses supply.
 */
package se.belbezo.facilialib.gui.component;

import javax.swing.JPopupMenu;

/**
 * Popup menu factory base class
 */
public abstract class AbstractPopupMenuFactory implements IPopupMenuFactory
{
    public abstract JPopupMenu createMenuImpl(Object anchor);

    public JPopupMenu createMenu(Object anchor)
    {
        return createMenuImpl(anchor);
    }
}
