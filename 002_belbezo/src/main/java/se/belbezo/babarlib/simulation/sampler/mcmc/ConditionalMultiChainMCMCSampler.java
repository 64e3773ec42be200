/*
 * Multi-chain Metropolis-Hastings sampler in which each chain has its own conditional target. A
 * caller passes the joint state to updateConditionals before stepping. Each chain's current
 * parameter array is then pushed into the matching target, so every target conditions on the
 * latest values. Targets and chains pair up by index, so the list must hold at least nChains
 * entries.
 */
package se.belbezo.babarlib.simulation.sampler.mcmc;

import java.util.List;

import org.omegahat.Simulation.MCMC.GeneralProposal;

import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.targets.AbstractConditionalTargetDistributionFunction;

public class ConditionalMultiChainMCMCSampler
    extends
    MultiChainMCMCSampler<AbstractConditionalTargetDistributionFunction>
    implements IConditionalTargetSampler<MultiSamplingState>{

    public ConditionalMultiChainMCMCSampler(
            List<AbstractConditionalTargetDistributionFunction> targets,
            MultiSamplingState state,
            int nChains,
            GeneralProposal proposal){
        super(targets,state,nChains,proposal);
    }

    public void updateConditionals(MultiSamplingState state){
        // Example: with 3 chains, target 0 receives chain 0's array, target 1 receives chain 1's,
        // and target 2 receives chain 2's.
        for(int i = 0;i < getNChains();i++){
            getTarget(i).updateConditionalState(
                    state.getChainState(i).getState());
        }

    }
    

    /**
     * Implements the interface method. The parent's generate calls its own private getTarget, not
     * this one.
     */
    @Override
    public AbstractConditionalTargetDistributionFunction getTarget(int i){
        return targets.get(i);
    }
    
    
        
}
