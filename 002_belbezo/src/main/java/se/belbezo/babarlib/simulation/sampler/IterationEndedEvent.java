/*
 * Event carrying the sampler, the draw count starting at 1, and the state that the draw produced.
 */
package se.belbezo.babarlib.simulation.sampler;

import se.belbezo.babarlib.simulation.sampler.state.ISamplingState;

public class IterationEndedEvent extends SamplerEvent{
	public IterationEndedEvent(Object source, int sampleNumber, ISamplingState state) {
		super(source, sampleNumber, state);
	}

}
