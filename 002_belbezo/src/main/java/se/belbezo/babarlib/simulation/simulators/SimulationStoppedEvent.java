/*
 * Reports a termination code, the sampling state when the simulation stopped and an optional
 * message.
 */
package se.belbezo.babarlib.simulation.simulators;

import se.belbezo.babarlib.simulation.sampler.state.ISamplingState;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;

/**
 * Class that describes events that occur after a simulation has been stopped.
 */
public class SimulationStoppedEvent extends SimulationEvent {
    /**
     * Codes returned by getTerminationCode. The constructors accept any int without checking it
     * against these.
     */
    public static final int  NORMAL_TERMINATION   = 0;
    public static final int  USER_TERMINATION     = 1;
    public static final int  ABNORMAL_TERMINATION = 2;
    private ISamplingState   state;
    int                      code;
    private String           message;


    public SimulationStoppedEvent(Object source,
                                  int code,
                                  ISamplingState state) {
        super(source);
        this.code = code;
        this.state = state;
    }

    /**
     * Message-bearing form, limited to an AbstractSimulator source and a MultiSamplingState. It
     * delegates to the three-argument constructor, which on its own leaves the message null.
     */
    public SimulationStoppedEvent(AbstractSimulator source,
                                  int code,
                                  MultiSamplingState state,
                                  String message) {
        this(source, code, state);
        this.message = message;
    }

    public ISamplingState getState() {
        return state;
    }

    public int getTerminationCode() {
        return code;
    }

    public String getMessage() {
        return this.message;
    }
}
