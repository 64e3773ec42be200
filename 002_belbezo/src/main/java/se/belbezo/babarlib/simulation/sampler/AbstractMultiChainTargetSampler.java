/*
 * Multi-chain sampler with one target function per chain; the chain count comes from the list size
 * at construction, while the list itself is kept as passed.
 */
package se.belbezo.babarlib.simulation.sampler;

import java.util.List;

import se.belbezo.babarlib.simulation.sampler.targets.ITargetDistributionFunction;

public abstract class AbstractMultiChainTargetSampler<TTarget extends ITargetDistributionFunction> extends AbstractMultiChainSampler{
	
	List<TTarget> targets;
	
	public AbstractMultiChainTargetSampler(List<TTarget> targets){
		super(targets.size());
		this.targets = targets;
	}
	
	public TTarget getTarget(int chainIndex){
		return targets.get(chainIndex);
	}

}
