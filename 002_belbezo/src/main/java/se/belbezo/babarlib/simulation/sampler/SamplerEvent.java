/*
 * An event object holding its source plus the iteration number and sampling state given at
 * construction, which are read back through getters.
 */
package se.belbezo.babarlib.simulation.sampler;

import java.util.EventObject;

import se.belbezo.babarlib.simulation.sampler.state.ISamplingState;

public class SamplerEvent extends EventObject {

	int iteration;
	private int maxIterations;
	private ISamplingState state;

	public SamplerEvent(Object source, int iteration,ISamplingState state) {
		super(source);
		this.iteration=iteration;
		this.state=state;
		
		
	}

	public int getIteration(){
		return iteration;
	}
	
	
	
	public ISamplingState getState() {
		return state;
	}
	
	
	
}
