/*
 * Draws one predictive value for a new mean in each chain, using the population mean and variance
 * stored in each chain's state. The value comes from a Norm2 distribution whose two parameters are
 * taken from the positions that the hierarchical conjugate sampler reports for the keys "mu.pop"
 * and "sigma.pop^2". The input state is only read, and each call builds a fresh
 * one-value-per-chain state for the result.
 */
package se.belbezo.babarlib.simulation.sampler.prediction;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.simulation.sampler.AbstractSampler;
import se.belbezo.babarlib.simulation.sampler.conjugate.HierarchicalConjugateSampler;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.math.stat.samp.dist.Norm2;

/**
 * Dummy sampler to generate samples for the new mean value when a hierarchical conjugate distribution is used.
 * 
 */
public class HierarchicalPredictiveSampler extends AbstractSampler<MultiSamplingState>{

    /**
     * The only key this sampler reports; it has an empty group, so its toString form is just this
     * name.
     */
    private static final String KEY_NEW_MEAN = "mu.pred";
    private HierarchicalConjugateSampler sampler;

    public HierarchicalPredictiveSampler(HierarchicalConjugateSampler sampler){
        this.sampler = sampler;        
    }
    
    @Override
    protected MultiSamplingState generate(MultiSamplingState state)
            throws SamplerFailedException, ModelEvaluationException {
        
        final int nChains = state.getNChains();
        // create a new return state each call
        MultiSamplingState randomState = new MultiSamplingState(nChains, 1);

        // A single Norm2 instance serves every chain, and setPars replaces both parameters before
        // each draw, so no values carry over between chains.
        Norm2 norm = new Norm2();

        for (int i = 0; i < nChains; i++) {
            // find the current sample and draw a new mean parameter            
            int indexOfPopulationMean = sampler.getIndexOfKey("mu.pop");
            int indexOfPopulationVariance = sampler.getIndexOfKey("sigma.pop^2");
                        
            double[] state2 = state.getChainState(i).getState();
            double theta = state2[indexOfPopulationMean];
            double sigma2 = state2[indexOfPopulationVariance];
            norm.setPars(new Object[] { theta, sigma2});
            // rand(1) yields a one-element array, which matches the one-slot chains created for
            // randomState.
            double[] newMean = norm.rand(1);
            randomState.setChainState(i, newMean);
            
        }
        return randomState;

    }

    @Override
    public StateKey[] getStateKeys() {
        return new StateKey[]{new StateKey(KEY_NEW_MEAN)};
    }
    
    
}
