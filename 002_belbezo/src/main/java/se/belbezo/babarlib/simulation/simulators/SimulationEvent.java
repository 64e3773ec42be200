/*
 * Common base for simulation events, whose source is the object that raised the event.
 */
package se.belbezo.babarlib.simulation.simulators;

import java.util.EventObject;

public class SimulationEvent extends EventObject {

    public SimulationEvent(Object source) {
        super(source);
    }
}
