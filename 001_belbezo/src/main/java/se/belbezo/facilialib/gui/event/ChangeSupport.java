package se.belbezo.facilialib.gui.event;

import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Keeps the ChangeListeners of a source object.
 */
public class ChangeSupport {

	private final Object source;
	private final EventListenerList listeners = new EventListenerList();

	public ChangeSupport(Object source) {
		this.source = source;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}
}
