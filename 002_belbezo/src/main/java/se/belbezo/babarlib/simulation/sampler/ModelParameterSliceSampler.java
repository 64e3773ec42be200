/*
 * Builds a slice sampler over model parameters for several chains, giving each chain its own
 * ModelConditionalLogPosterior on the shared model; unlike the Metropolis variant it takes no
 * proposal or random generator.
 */
package se.belbezo.babarlib.simulation.sampler;

import java.util.ArrayList;
import java.util.List;

import se.belbezo.babarlib.simulation.model.IModel;
import se.belbezo.babarlib.simulation.model.ModelConditionalLogPosterior;
import se.belbezo.babarlib.simulation.sampler.slicesampler.ConditionalMultiChainSliceSampler;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.targets.AbstractConditionalTargetDistributionFunction;

public class ModelParameterSliceSampler extends ConditionalMultiChainSliceSampler {

	public ModelParameterSliceSampler(IModel model, MultiSamplingState state,
			int nChains) {
		super(multiTargets(model,nChains),state,nChains);
	}

	/**
	 * Static so it can run inside the super call; it creates nChains targets, one per chain index.
	 */
	private static List<AbstractConditionalTargetDistributionFunction> multiTargets(
			IModel model, int nChains) {
		ArrayList<AbstractConditionalTargetDistributionFunction> tdlist = new ArrayList(nChains);
		for(int i=0;i<nChains;i++){
			tdlist.add(new ModelConditionalLogPosterior(model));
		}
		return tdlist;
	}

}
