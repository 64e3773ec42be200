/*
 * A sampler event carrying an iteration number and a sampling state, with no extra data.
 */
package se.belbezo.babarlib.simulation.sampler;

import se.belbezo.babarlib.simulation.sampler.state.ISamplingState;

public class SampleObtainedEvent extends SamplerEvent {

	public SampleObtainedEvent(Object source, int iteration, ISamplingState state) {
		super(source,iteration,state);
	}

}
