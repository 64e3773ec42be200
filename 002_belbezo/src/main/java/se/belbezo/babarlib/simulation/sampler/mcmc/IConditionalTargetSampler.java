/*
 * Sampler contract for targets that condition on the current state and can be fetched by chain
 * index.
 */
package se.belbezo.babarlib.simulation.sampler.mcmc;

import se.belbezo.babarlib.simulation.sampler.ISampler;
import se.belbezo.babarlib.simulation.sampler.state.ISamplingState;
import se.belbezo.babarlib.simulation.sampler.targets.AbstractConditionalTargetDistributionFunction;

public interface IConditionalTargetSampler<TState extends ISamplingState>
    extends ISampler<TState>{
    
    /**
     * Pushes the given state into the targets before the next step.
     */
    public void updateConditionals(TState state);
    public AbstractConditionalTargetDistributionFunction getTarget(int i);
}
