package se.belbezo.babarlib.simulation.sampler.slicesampler;

import java.util.List;

import se.belbezo.babarlib.simulation.sampler.mcmc.IConditionalTargetSampler;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.targets.AbstractConditionalTargetDistributionFunction;

/**
 * Slice sampler where the caller controls the updating of any
 * conditional parameters. Normal conditioning is for use where
 * some of the targets are conditional on others, such as
 * Hierarchical models.
 */
public class ConditionalMultiChainSliceSampler 
  extends MultiChainSliceSampler<AbstractConditionalTargetDistributionFunction> 
  implements IConditionalTargetSampler<MultiSamplingState>
{
    
    /**
     * maxiter is not forwarded, so the parent's default iteration limit of 200 applies.
     */
    public ConditionalMultiChainSliceSampler(
        List<AbstractConditionalTargetDistributionFunction> targets,
        MultiSamplingState initial,
        int maxiter
     ){
        super(targets, initial);       
    }

    @Override
    public void updateConditionals(MultiSamplingState state){
        // Each chain has its own target, so the conditioning values of chain c reach only target
        // c.
        for(int c=0; c<getNChains(); c++){
            getTarget(c).updateConditionalState(state.getChainState(c).getState());
        }
    }

}
