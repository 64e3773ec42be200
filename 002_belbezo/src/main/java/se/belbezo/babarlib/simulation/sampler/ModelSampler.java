/*
 * Runs a two-block Gibbs-style sampler for a model over several chains. Each chain's combined
 * state is the model parameter vector followed by one error variance per observed output key. A
 * step splits that vector into the two blocks. It draws new error variances with ModelErrorSampler
 * given the current parameters, then draws new parameters with the Metropolis or slice sampler
 * conditioned on those fresh variances, and joins the blocks again. initBlocks must run before the
 * samplers are built, because the block lengths size the initial variance state and the estimated
 * proposal variances.
 */
package se.belbezo.babarlib.simulation.sampler;

import org.omegahat.Simulation.RandomGenerators.CollingsPRNG;
import org.omegahat.Simulation.RandomGenerators.CollingsPRNGAdministrator;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.simulation.model.IModel;
import se.belbezo.babarlib.simulation.sampler.mcmc.IConditionalTargetSampler;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.SamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;

public class ModelSampler extends AbstractMultiChainSampler {

	/**
	 * These values select the parameter sampler in the constructors; any other samplertype leaves
	 * parameterSampler null.
	 */
	public static final int SAMPLERTYPE_MH = 0;
	public static final int SAMPLERTYPE_SLICE = 1;

	ModelErrorSampler errorSampler;

	IConditionalTargetSampler<MultiSamplingState> parameterSampler;

	/**
	 * block1Length counts the distribution-constrained inputs, and block2Length counts the
	 * observed output keys, which is the length of each chain's variance block.
	 */
	private int block1Length;

	private int block2Length;

	int iter = 0;

	public ModelSampler(IModel model, int nChains, MultiSamplingState state,
			int samplertype) {

		super(nChains);

		initBlocks(model);
		
		// This argument is evaluated after initBlocks has set block1Length, which sizes the
		// estimated variances.
		initSamplers(model, state, samplertype,
				estimatedProposalVariances(model));

	}

	public ModelSampler(IModel model, int nChains, MultiSamplingState state,
			int samplertype, double[] proposalVariances) {
		super(nChains);

		initBlocks(model);
		
		initSamplers(model, state, samplertype, proposalVariances);

	}

	private void initBlocks(IModel model) {
		block2Length=model.getData().getObservedOutputKeys().length;
		block1Length = model.getData()
				.getDistributionConstrainedInputKeys().length;
	}

	private void initSamplers(IModel model, MultiSamplingState state,
			int samplertype, double[] proposalVariances) {
		// The initial state appends a block of zero error variances to each chain's parameter
		// state.
		resetState(new MultiSamplingState(new MultiSamplingState[] { state,
				genVarianceInitStates(nChains, block2Length) }));

		errorSampler = new ModelErrorSampler(model, nChains);
		errorSampler.updateConditionals(state);

		CollingsPRNGAdministrator prngAdmin = new CollingsPRNGAdministrator();

		// The generator is passed only to the Metropolis sampler; the slice sampler is built
		// without it.
		CollingsPRNG prng = new CollingsPRNG(prngAdmin.registerPRNGState());

		if (samplertype == SAMPLERTYPE_MH) {

			parameterSampler = new ModelParameterMCMCSampler(model, state,
					nChains, proposalVariances, prng);

		} else if (samplertype == SAMPLERTYPE_SLICE) {
			parameterSampler = new ModelParameterSliceSampler(model, state,
					nChains);
		}
	}

	/**
	 * Returns the variance of each distribution-constrained input's constraint value, in key
	 * order; three such inputs give a three-element array.
	 */
	private double[] estimatedProposalVariances(IModel model) {
		double[] variances = new double[block1Length];
		String[] keys = model.getData()
				.getDistributionConstrainedInputKeys();
		for (int i = 0; i < block1Length; i++) {
			variances[i] = model.getData()
					.getInputConstraint(keys[i]).getValue().var();
		}
		return variances;
	}

	private static MultiSamplingState genVarianceInitStates(int nSamplers,
			int nPars) {
		MultiSamplingState state = new MultiSamplingState(nSamplers, nPars);
		for (int g = 0; g < nSamplers; g++) {
			double[] varbuffer = new double[nPars];
			for (int i = 0; i < varbuffer.length; i++) {

				// TODO External initial variances
				varbuffer[i] = 0;
			}
			state.setChainState(g, varbuffer);
		}

		return state;
	}

	public MultiSamplingState[] generate(MultiSamplingState state0,
			MultiSamplingState state1) throws SamplerFailedException,
			ModelEvaluationException {

		iter++;

		// Order matters: the variances are drawn given the current parameters, and the parameter
		// sampler then conditions on those new variances rather than on the ones passed in as
		// state1.
		errorSampler.updateConditionals(state0);

		MultiSamplingState errState = errorSampler.generate(state1);

		parameterSampler.updateConditionals(errState);
		parameterSampler.setState(state0);

		MultiSamplingState gState = parameterSampler.generate();

		return new MultiSamplingState[] { gState, errState };

	}

	
	@Override
	public MultiSamplingState generate(MultiSamplingState state)
			throws SamplerFailedException, ModelEvaluationException {

		
		MultiSamplingState[] blockStates = findBlocks(state);
		
		
		MultiSamplingState[] returnedStates = generate(blockStates[0],blockStates[1]);
		
		return new MultiSamplingState(returnedStates);
	}
	
	private MultiSamplingState[] findBlocks(MultiSamplingState state){
		
		
		
		
		// The parameter block length is taken from chain 0 and used for every chain. A seven-value
		// state with two observed outputs puts entries 0–4 in the parameter block and 5–6 in the
		// variance block.
		int nPars1 = state.getChainState(0).getState().length-block2Length;
		MultiSamplingState s1= new MultiSamplingState(nChains,nPars1);
		MultiSamplingState s2= new MultiSamplingState(nChains,block2Length);
		
		for(int chainIndex=0;chainIndex<getNChains();chainIndex++){
			double[] buf1 = new double[nPars1];
			double[] buf2 = new double[block2Length];
			
			System.arraycopy(state.getChainState(chainIndex).getState(),0,buf1,0,buf1.length);
			System.arraycopy(state.getChainState(chainIndex).getState(),nPars1,buf2,0,buf2.length);
			
			s1.getState().set(chainIndex, new SamplingState(buf1));
			s2.getState().set(chainIndex, new SamplingState(buf2));
		}
		
		return new MultiSamplingState[]{s1,s2};
			
	}
	
	@Override
	public StateKey[] getStateKeys() {
		return null;
	}

	
}
