package se.belbezo.babar.domain.funcions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listen for changes in a function so that views can update info.
 * 
 
 
 *
 */
public class FunctionChangeListener implements PropertyChangeListener {

	/**
	 * Does nothing on a change event.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

}
