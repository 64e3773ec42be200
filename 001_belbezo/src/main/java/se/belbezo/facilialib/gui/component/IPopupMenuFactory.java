/*
 * Builds a Swing popup menu for a given object.
 */
package se.belbezo.facilialib.gui.component;

import javax.swing.JPopupMenu;

public interface IPopupMenuFactory {
	public JPopupMenu createMenu(Object object);
}
