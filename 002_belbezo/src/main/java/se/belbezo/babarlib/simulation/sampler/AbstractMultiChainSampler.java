/*
 * Sampler over a MultiSamplingState whose chain count is fixed at construction and read through
 * getNChains.
 */
package se.belbezo.babarlib.simulation.sampler;

import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;

public abstract class AbstractMultiChainSampler extends AbstractSampler<MultiSamplingState>{
	int nChains;
	
	public AbstractMultiChainSampler(int nChains){
		this.nChains = nChains;
	}
	
	public int getNChains() {
		return nChains;
	}
}
