package se.belbezo.babarlib.simulation.simulators;

/**
 * Simulation event generated when a arbitrary condition is met during
 * simulation.
 */
public class SimulationConditionEvent extends SimulationEvent {
    /**
     * Raised when some condition set by the simulation is met.
     */
    public SimulationConditionEvent(Object source) {
        super(source);
    }
}
