package se.belbezo.babarlib.simulation.simulators;

import se.belbezo.babarlib.simulation.sampler.event.SimulationErrorEvent;

/**
 * An event listener interface for samplers. A listener can execute actions when
 * a Simulator starts stops, etc.
 */
public interface ISimulationListener {
    /**
     * Several simulator methods pass a null event here, so implementations must handle null.
     */
    public void simulationStopped(SimulationStoppedEvent event);

    /**
     * May receive a null event from fireSimulationStarted.
     */
    public void simulationStarted(SimulationStartedEvent event);

    public void conditionMet(SimulationConditionEvent event);

    public void iterationEnded(SimulationIterationEvent event);

    public void simulationError(SimulationErrorEvent errorEvent);

    public void simulationFinished();

    public void progressChanged(int percentage);
}
