/*
 * Listener callbacks: AbstractSampler calls iterationEnded after each successful draw and
 * sampleError on each failed draw.
 */
package se.belbezo.babarlib.simulation.sampler;

import java.util.EventListener;

import se.belbezo.babarlib.simulation.sampler.event.SamplerErrorEvent;

public interface ISamplerListener extends EventListener{
	void sampleObtained(SampleObtainedEvent evt);
	void iterationEnded(IterationEndedEvent evt);
	void sampleError(SamplerErrorEvent doubleSamplerErrorEvent);
}
