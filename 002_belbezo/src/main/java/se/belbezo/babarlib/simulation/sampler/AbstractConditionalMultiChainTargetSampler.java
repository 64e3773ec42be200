/*
 * Multi-chain sampler with one conditional target function per chain; updateConditionals hands
 * each chain's current state array to that chain's own target.
 */
package se.belbezo.babarlib.simulation.sampler;

import java.util.List;

import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.targets.AbstractConditionalTargetDistributionFunction;

public abstract class AbstractConditionalMultiChainTargetSampler extends AbstractMultiChainTargetSampler<AbstractConditionalTargetDistributionFunction>{
	
	protected MultiSamplingState conditionals;
	
	public AbstractConditionalMultiChainTargetSampler(List<AbstractConditionalTargetDistributionFunction> targets) {
		super(targets);
	}
	
	public void updateConditionals(MultiSamplingState conditionals){
		// Chain i's state goes to target i, so conditionals must hold at least getNChains() chain
		// states.
		for(int i = 0; i<getNChains(); i++){
			getTarget(i).updateConditionalState(conditionals.getChainState(i).getState());
		}
	}
	
	@Override
	public AbstractConditionalTargetDistributionFunction getTarget(int chainIndex) {
		return super.getTarget(chainIndex);
	}
	
}
