/*
 * Carries the number of one sampling iteration, the sampler state it reached and whether that
 * sample was kept, for iterationEnded listeners.
 */
package se.belbezo.babarlib.simulation.simulators;

import se.belbezo.babarlib.simulation.sampler.state.ISamplingState;

/**
 * An event which provides information about a sampling iteration.
 */
public class SimulationIterationEvent extends SimulationEvent {
    /**
     * Status codes for getSampleStatus. The constructor stores any int passed and does not check
     * that it is one of these.
     */
    public static final int USED     = 0;
    public static final int NOT_USED = 1;

    private int             iteration;
    private int             status;
    /**
     * Stored by reference, so listeners see the same state object the event was built with.
     */
    private ISamplingState  state;

    public SimulationIterationEvent(Object source,
                                    int iteration,
                                    ISamplingState state,
                                    int sampleStatus) {
        super(source);
        this.iteration = iteration;
        this.status = sampleStatus;
        this.state = state;
    }

    public ISamplingState getState() {
        return state;
    }

    public int getIteration() {
        return iteration;
    }

    /**
     * 
     * @return SimulationIterationEvent.USED or
     *         SimulationIterationEvent.NOT_USED
     */
    public int getSampleStatus() {
        return status;
    }
}
