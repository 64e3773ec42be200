package se.belbezo.babarlib.simulation.sampler.mcmc;

import java.util.List;

import org.omegahat.Simulation.MCMC.GeneralProposal;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.targets.ITargetDistributionFunction;

/**
 * Runs nChains chains, each with its own target from the list, sharing one proposal.
 */
public class MultiChainMCMCSampler<TTarget extends ITargetDistributionFunction>
        extends AbstractMCMCSampler<MultiSamplingState>{

    protected List<TTarget> targets;
    private int nChains;

    /**
     * The targets list needs at least nChains entries.
     */
    public MultiChainMCMCSampler(List<TTarget> targets,MultiSamplingState state,
            int nChains,GeneralProposal proposal){
        super(proposal);
        this.nChains = nChains;
        this.targets = targets;
        this.resetState(state);
    }

    private ITargetDistributionFunction getTarget(int i){
        return targets.get(i);
    }

    protected int getNChains(){
        return nChains;
    }

    /**
     * Proposes a new state for each chain against its own target and
     * accepts it with the Metropolis-Hastings acceptance probability.
     * @throws ModelEvaluationException 
     */
    public MultiSamplingState generate(MultiSamplingState state)
        throws ModelEvaluationException{
        // Works on a copy, so a rejected chain keeps its old state and the input is left
        // untouched.
        MultiSamplingState next = state.clone();

        for(int i=0; i < getNChains(); i++){
            // The shared target field is switched per chain before evaluating acceptance.
            this.setTargetDistributionFunction(getTarget(i));
            double[] proposedState = (double[])proposal.generate(state
                    .getChainState(i).getState());
            double acceptProb = acceptanceProb(state.getChainState(i).getState(),proposedState);
            
            double u = 0;

            // Accepts with probability acceptProb; when acceptProb is 1, every proposal is taken.
            if(Math.random() < acceptProb){
                next.setChainState(i,proposedState);
                // Counters are incremented here, once per chain; step() does not count the sweep
                // again.
                numAccepted++;
            }

            numProposed++;
        }

        return next;
    }

    /**
     * Generates the next state; the counters are updated per chain by generate.
     */
    @Override
    public void step() throws SamplerFailedException, ModelEvaluationException{
        this.state = this.generate(this.state);
    }
    private Double[] toBoxedDoubles(double[] doubles){
        Double[] boxedDoubles = new Double[doubles.length];
        
        for(int i=0; i<doubles.length;i++){
            boxedDoubles[i] = doubles[i];
        }
        
        return boxedDoubles;
    }

}
