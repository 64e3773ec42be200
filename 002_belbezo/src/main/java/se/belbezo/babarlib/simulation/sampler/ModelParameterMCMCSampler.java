/*
 * Builds a Metropolis sampler over model parameters for several chains. Each chain gets its own
 * ModelConditionalLogPosterior on the same model, and all chains share one normal proposal whose
 * covariance is diagonal.
 */
package se.belbezo.babarlib.simulation.sampler;

import java.util.ArrayList;
import java.util.List;

import org.omegahat.Simulation.MCMC.GeneralProposal;
import org.omegahat.Simulation.MCMC.Proposals.NormalMetropolisProposal;
import org.omegahat.Simulation.RandomGenerators.PRNG;

import se.belbezo.babarlib.simulation.model.IModel;
import se.belbezo.babarlib.simulation.model.ModelConditionalLogPosterior;
import se.belbezo.babarlib.simulation.sampler.mcmc.ConditionalMultiChainMCMCSampler;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.targets.AbstractConditionalTargetDistributionFunction;

public class ModelParameterMCMCSampler extends ConditionalMultiChainMCMCSampler {

	

	public ModelParameterMCMCSampler(IModel model,MultiSamplingState state,int nChains,double[] stepSizes,PRNG prng){
		
		// Both helpers are static because they are evaluated as arguments of the super call,
		// before this object exists.
		super(buildConditionalTargetDistributions(model,nChains),state,nChains,proposal(stepSizes,prng));
		
	}

	/**
	 * Each step size goes on the diagonal unsquared, so it acts as a variance: {0.1, 4} gives
	 * [[0.1, 0], [0, 4]], and the off-diagonal entries keep Java's default of zero.
	 */
	private static GeneralProposal proposal(double[] stepSizes,PRNG prng){
		double[][] cov = new double[stepSizes.length][stepSizes.length];
		for(int i=0;i<cov.length;i++){
			for(int j=0;j<cov[0].length;j++){
				if(i==j){
					cov[i][j]=stepSizes[i];
				}
			}
		}
		return new NormalMetropolisProposal(cov,prng);
		
	}
	
	private static List<AbstractConditionalTargetDistributionFunction> buildConditionalTargetDistributions(
			IModel model, int nChains) {
		ArrayList<AbstractConditionalTargetDistributionFunction> ldlist = new ArrayList(nChains);
		for(int i=0;i<nChains;i++){
			ldlist.add(new ModelConditionalLogPosterior(model));
		}
		return ldlist;
	}



}
