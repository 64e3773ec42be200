/*
 * Listener contract through which ConnectionModelEvent is delivered when connections change.
 */
package se.belbezo.facilialib.gui.event;

import java.util.EventListener;

public interface IConnectionModelListener extends EventListener {

	public void connectionsChanged(ConnectionModelEvent e);
	
}
