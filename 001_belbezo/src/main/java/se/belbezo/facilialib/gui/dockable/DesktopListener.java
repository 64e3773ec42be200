/*
 * Receives each DesktopEvent a Desktop fires; getId gives its kind.
 */
package se.belbezo.facilialib.gui.dockable;

import java.util.EventListener;

public interface DesktopListener extends EventListener {
	void frameChanged(DesktopEvent e);
}
