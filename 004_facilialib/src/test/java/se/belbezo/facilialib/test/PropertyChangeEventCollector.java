/*
 * Records every PropertyChangeEvent it receives by appending it to itself as a Stack, so a test
 * registers it as a listener and then inspects what arrived.
 */
package se.belbezo.facilialib.test;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Stack;

public class PropertyChangeEventCollector extends Stack < PropertyChangeEvent >
        implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        add(evt);
    }
}
