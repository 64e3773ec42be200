/*
 * Draws one predictive value per chain from the distribution that the parameter type supplies.
 * Each chain's current values are fed into that distribution's parameters by position before a
 * single random draw is taken. Results go into a new state with one value per chain, reported
 * under the key (group, "pred").
 */
package se.belbezo.babarlib.simulation.sampler.prediction;

import se.belbezo.babar.domain.ParameterDistributionType;
import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.simulation.sampler.AbstractSampler;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.math.stat.samp.AbstractDistribution;

public class PredictiveSampler extends AbstractSampler<MultiSamplingState>{

    private final int nChains;
    private final AbstractDistribution dist;
    private final String group;    

    public PredictiveSampler(String group, ParameterDistributionType parType, int nChains){    

        this.group = group;
        dist = parType.getDistImpl();
        this.nChains = nChains;
        // The starting state has nChains chains with zero parameters each.
        super.resetState(new MultiSamplingState(nChains));
        
    }
    
    @Override
    public MultiSamplingState generate(MultiSamplingState state)
            throws SamplerFailedException, ModelEvaluationException {
        
        // create a new return state each call
        MultiSamplingState randomState = new MultiSamplingState(nChains, 1);

        for(int i=0;i<nChains;i++){
            double[] pars = state.getChainState(i).getState();

            // Parameters are matched by position: with two parameters, pars[0] goes to
            // getParName(0) and pars[1] to getParName(1). Any later entries in a chain state are
            // ignored.
            for (int j=0;j<dist.getMetadata().getNumberOfParameters();j++){
                dist.setPar(pars[j], dist.getParName(j));
            }
            
            randomState.setChainState(i, dist.rand(1));                    
        }
        return randomState;        
    }

    @Override
    public StateKey[] getStateKeys() {
        return new StateKey[]{new StateKey(group, "pred")};
    }
    

}
