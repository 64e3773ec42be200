/*
 * Concrete ISimulator that only manages listeners: each fire method loops over the registered
 * listeners in insertion order and forwards the matching callback, with no simulation logic of its
 * own.
 */
package se.belbezo.babarlib.simulation.simulators;

import java.util.ArrayList;
import java.util.List;

import se.belbezo.babarlib.simulation.sampler.event.SimulationErrorEvent;

public class AbstractSimulator2 implements ISimulator {

    private List<ISimulationListener> _listeners = new ArrayList<ISimulationListener>();

    /**
     * Builds a new SimulationErrorEvent for each listener from the same message instead of sharing
     * one instance.
     */
    public void fireSimulationError(String msg) {
        for (ISimulationListener l : _listeners)
            l.simulationError(new SimulationErrorEvent(msg));
    }

    public void fireSimulationFinished() {
        for (ISimulationListener l : _listeners)
            l.simulationFinished();

    }

    /**
     * Listeners receive a null event here, so fireSimulationStartedEvent is the variant to use
     * when they need a source.
     */
    public void fireSimulationStarted() {
        for (ISimulationListener l : _listeners)
            l.simulationStarted(null);

    }

    /**
     * The stopped callback also gets null, so listeners must handle a null event and cannot read a
     * termination code or state from it.
     */
    public void fireSimulationStopped() {
        for (ISimulationListener l : _listeners)
            l.simulationStopped(null);

    }

    public void fireProgressChanged(int percentage) {
        for (ISimulationListener l : this._listeners)
            l.progressChanged(percentage);

    }

    @Override
    public void addSimulatorListener(ISimulationListener l) {
        this._listeners.add(l);
    }

    @Override
    public void fireSimulationStoppedEvent(SimulationStoppedEvent event) {
        for (ISimulationListener l : this._listeners)
            l.simulationStopped(event);
    }

    @Override
    public void fireSimulationStartedEvent(SimulationStartedEvent event) {
        for (ISimulationListener l : this._listeners)
            l.simulationStarted(event);
    }

    @Override
    public void fireIterationEnded(SimulationIterationEvent event) {
        for (ISimulationListener l : this._listeners)
            l.iterationEnded(event);
    }
}
