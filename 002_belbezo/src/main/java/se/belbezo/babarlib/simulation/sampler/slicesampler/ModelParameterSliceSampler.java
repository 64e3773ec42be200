/*
 * Builds a conditional slice sampler whose targets are ModelConditionalLogPosterior objects over
 * one model, and passes the initial state and maxiter to the parent.
 */
package se.belbezo.babarlib.simulation.sampler.slicesampler;

import java.util.ArrayList;
import java.util.List;

import se.belbezo.babarlib.simulation.model.IModel;
import se.belbezo.babarlib.simulation.model.ModelConditionalLogPosterior;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.targets.AbstractConditionalTargetDistributionFunction;

/**
 * Slice sampler that samples from the posterior overall parameters in a given OpenSim model.
 */
public class ModelParameterSliceSampler extends ConditionalMultiChainSliceSampler{
    
    public ModelParameterSliceSampler(IModel model, MultiSamplingState initial,
                                      int maxiter, double[] width){
        // A static helper builds the target list because the super call must come first in a
        // constructor.
        super(multiStates(model, maxiter), initial, maxiter);
    }
    
    private static List<AbstractConditionalTargetDistributionFunction> multiStates(IModel model,
      int nstates){
        ArrayList<AbstractConditionalTargetDistributionFunction> targets = 
          new ArrayList<AbstractConditionalTargetDistributionFunction>(nstates);
        // Each index gets its own target object, but all of them wrap the same model instance.
        for(int i=0;i<nstates;i++){
            targets.add(new ModelConditionalLogPosterior(model));
        }
        return targets;
    }
}
