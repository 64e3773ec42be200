/*
 * Common contract for sampler states: a copy through clone and the raw state.
 */
package se.belbezo.babarlib.simulation.sampler.state;

public interface ISamplingState {

    Object clone();

    Object getState();
    
}
