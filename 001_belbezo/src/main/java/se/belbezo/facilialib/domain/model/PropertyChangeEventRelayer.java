/*
 * Forwards each property change event it receives, unchanged, to the given PropertyChangeSupport,
 * whose listeners then see events raised elsewhere.
 */
package se.belbezo.facilialib.domain.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class PropertyChangeEventRelayer implements PropertyChangeListener {

	private PropertyChangeSupport support;

	public PropertyChangeEventRelayer(PropertyChangeSupport support) {
		this.support = support;

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		support.firePropertyChange(evt);

	}

}
