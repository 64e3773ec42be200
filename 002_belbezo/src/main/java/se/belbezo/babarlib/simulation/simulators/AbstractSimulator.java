/*
 * Base for simulators built from a sampler, a state memory, a data model and a simulation model,
 * each injected through setters, which broadcast lifecycle events to registered listeners.
 * Subclasses define start and stop. The fire methods walk the listener list in registration order
 * and call each listener synchronously on the caller's thread.
 */
package se.belbezo.babarlib.simulation.simulators;

import java.util.ArrayList;

import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.simulation.sampler.AbstractSampler;
import se.belbezo.babarlib.simulation.sampler.memory.IStateMemory;

public abstract class AbstractSimulator<TSampler extends AbstractSampler, TStateMemory extends IStateMemory> {

    private TStateMemory    memory;
    private DataModel       dataModel;
    private TSampler        sampler;
    private SimulationModel simulationModel;

    /**
     * Package-private and unsynchronised. A listener added twice is notified twice. An exception
     * thrown by one listener propagates out of the fire method, so the listeners after it are
     * skipped.
     */
    ArrayList<ISimulationListener> listeners     = new ArrayList<ISimulationListener>();

    public abstract void start() throws BabarException;

    public abstract void stop();

    public TSampler getSampler() {
        return sampler;
    }

    public void setSampler(TSampler sampler) {
        this.sampler = sampler;
    }

    public TStateMemory getMemory() {
        return memory;
    }

    public void setMemory(TStateMemory memory) {
        this.memory = memory;
    }

    public void setDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    public void setSimulationModel(SimulationModel model) {
        this.simulationModel = model;
    }

    public void addSimulatorListener(ISimulationListener l) {
        listeners.add(l);
    }

    public void fireSimulationStoppedEvent(SimulationStoppedEvent event) {
        for (ISimulationListener l : listeners) {
            l.simulationStopped(event);
        }
    }

    public void fireSimulationStartedEvent(SimulationStartedEvent event) {
        for (ISimulationListener l : listeners) {
            l.simulationStarted(event);
        }
    }

    public void fireIterationEnded(SimulationIterationEvent event) {
        for (ISimulationListener l : listeners) {
            l.iterationEnded(event);
        }
    }
}
