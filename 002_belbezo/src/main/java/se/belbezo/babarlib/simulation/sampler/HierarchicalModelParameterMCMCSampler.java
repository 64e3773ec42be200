/*
 * Builds a multi-chain conditional Metropolis sampler for hierarchical-model parameters. Each
 * chain gets its own HierarchicalModelConditionalLogPosterior over the same model, and all chains
 * share one normal proposal built on a diagonal matrix. The helpers are static because their
 * results are arguments to the super constructor and must be computed before the object exists.
 */
package se.belbezo.babarlib.simulation.sampler;

import java.util.ArrayList;
import java.util.List;

import org.omegahat.Simulation.MCMC.GeneralProposal;
import org.omegahat.Simulation.MCMC.Proposals.NormalMetropolisProposal;
import org.omegahat.Simulation.RandomGenerators.PRNG;

import se.belbezo.babarlib.simulation.model.HierarchicalModelConditionalLogPosterior;
import se.belbezo.babarlib.simulation.model.IModel;
import se.belbezo.babarlib.simulation.sampler.mcmc.ConditionalMultiChainMCMCSampler;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.targets.AbstractConditionalTargetDistributionFunction;

public class HierarchicalModelParameterMCMCSampler extends ConditionalMultiChainMCMCSampler {

	@Deprecated
	public HierarchicalModelParameterMCMCSampler(IModel model, MultiSamplingState startState, int nChains, double[] sig,
			PRNG prng) {

		super(buildConditionalTargetDistributions(model, nChains), startState, nChains, proposal(sig, prng));
	}

	private static GeneralProposal proposal(double[] sig, PRNG prng) {
		double[][] sigma = new double[sig.length][sig.length];

		for(int i = 0; i<sigma.length; i++){
			for(int j = 0; j<sigma[0].length; j++){
				// Each sig[i] goes on the diagonal as given and all other entries stay zero; sig =
				// {0.5, 2} gives [[0.5, 0], [0, 2]].
				if(i==j){
					sigma[i][j] = sig[i];
				}
			}
		}
		
		return new NormalMetropolisProposal(sigma, prng);
	}

	private static List<AbstractConditionalTargetDistributionFunction> buildConditionalTargetDistributions(IModel model,
			int nChains) {
		ArrayList<AbstractConditionalTargetDistributionFunction> targetDistributions = new ArrayList<AbstractConditionalTargetDistributionFunction>(
				nChains);

		// Separate objects per chain, since updateConditionals gives each target the state of a
		// different chain.
		for (int i = 0; i < nChains; i++) {
			targetDistributions.add(new HierarchicalModelConditionalLogPosterior(model));
		}
		return targetDistributions;
	}

}
