/*
 * Multi-chain sampler that keeps a MultiSamplingState of conditioning values for subclasses; the
 * field stays null until updateConditionals is called.
 */
package se.belbezo.babarlib.simulation.sampler;

import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;

public abstract class AbstractConditionalMultiChainSampler extends AbstractMultiChainSampler{
	
	protected MultiSamplingState conditionals;
	
	public AbstractConditionalMultiChainSampler(int nChains){
		super(nChains);
	}
	
	public void updateConditionals(MultiSamplingState conditionals){
		this.conditionals = conditionals;
	}
		

}
