/*
 * Records every vetoable change event in itself as a list and never throws PropertyVetoException,
 * so it observes changes without vetoing them.
 */
package se.belbezo.facilialib.test;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;

public class VetoableChangeEventCollector extends ArrayList<PropertyChangeEvent>
        implements VetoableChangeListener {

    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        add(evt);

    }
}
