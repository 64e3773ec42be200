/*
 * Contract for a simulator that registers listeners and broadcasts start, stop, iteration, error,
 * finish and progress notifications to them. Some fire methods take a prepared event, others only
 * a message, a percentage or nothing.
 */
package se.belbezo.babarlib.simulation.simulators;

/**
 * A simulator that notifies registered listeners about simulation events.
 */
public interface ISimulator {

    void fireSimulationStopped();

    void fireSimulationStarted();

    void fireSimulationError(String message);

    void fireSimulationFinished();

    void addSimulatorListener(ISimulationListener l);

    void fireSimulationStoppedEvent(SimulationStoppedEvent event);

    void fireSimulationStartedEvent(SimulationStartedEvent event);

    void fireIterationEnded(SimulationIterationEvent event);

    void fireProgressChanged(int percentage);

}
