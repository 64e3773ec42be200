/*
 * Start notification whose only readable content is its source.
 */
package se.belbezo.babarlib.simulation.simulators;

public class SimulationStartedEvent extends SimulationEvent {

    public SimulationStartedEvent(Object source, int code) {
        super(source);
    }
}
