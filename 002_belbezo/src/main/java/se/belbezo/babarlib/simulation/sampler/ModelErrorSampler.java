package se.belbezo.babarlib.simulation.sampler;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.simulation.model.IModel;
import se.belbezo.babarlib.simulation.model.constraints.OutputConstraint;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.facilialib.util.ArrayUtil;
import se.belbezo.math.stat.samp.dist.Chi2;

/**
 * Draws one error variance per observed output key for each chain, conditioned on the model
 * parameters held in the conditionals.
 */
public class ModelErrorSampler extends AbstractConditionalMultiChainSampler {

	private IModel model;
	
	public ModelErrorSampler(IModel model,int nChains){
		super(nChains);
		this.model=model;
		
	}

	@Override
	public MultiSamplingState generate(MultiSamplingState state)
			throws ModelEvaluationException, SamplerFailedException {
		//State to be returned
		MultiSamplingState result = state.clone();
		
		
		int nPars=result.getChainState(0).getNPars();
		//Loop over chains
		for(int g=0;g<result.getState().size();g++){
			double times[]=model.getData().getObservedTimePoints();
			int nOutKeys = model.getData().getObservedOutputKeys().length;
			//loop over observed outputs

			for(int k=0;k<nOutKeys;k++){
				// The model is evaluated with the conditional parameter vector of chain g; sol[i]
				// holds output i at each observed time point.
				double sol[][]=model.evaluate(conditionals.getChainState(g).getState(),times);
			
				
				try {
					double[] sigma2=new double[nPars];
					//loop over output keys
					int nOutKeys2=model.getData().getObservedOutputKeys().length;
					for(int i=0;i<nOutKeys2;i++){
						String key = model.getData().getObservedOutputKeys()[i];
						double variance = 0;
						double[] sol_i = sol[i];
						// Starts at -1 so that n matching constraints give n-1 degrees of freedom;
						// a key with fewer than two constraints has none and fails below.
						double df = -1;
						for(OutputConstraint constr:model.getData().getOutputConstraints()){
							if(constr.getName().equals(key)){
								df++;
								//index of the constraint's time point
								
								int tindex=ArrayUtil.find(model.getData().getObservedTimePoints(), "==", constr.getTime().doubleValue())[0];
								variance += Math.pow(constr.getValue()-sol_i[tindex],2);
							}
						}
						
						if(df<1){
							throw new SamplerFailedException("Too few observed values for output "+key+".");
						}
						// scaled inverse chi-square draw of the error variance
						Chi2 chi2 = new Chi2(df);
						double p = Math.random();
						double chivalm = chi2.inv(p);
						// Dividing the sum of squared residuals by a chi-square draw gives a
						// scaled inverse chi-square sample, e.g. residual sum 4.0 and a draw of
						// 2.0 give variance 2.0.
						variance = variance/chivalm;
						sigma2[i]=variance;
					}
					// Overwrites chain g with the new variances on every pass of the outer loop
					// over k, so the last pass sets the stored state.
					result.setChainState(g, sigma2);
				} catch (Exception e) {
					e.printStackTrace();
					throw new SamplerFailedException("Could not generate error variance.");
				}
			}
		}
		
		return result;
	}

	@Override
	public StateKey[] getStateKeys() {
		
		return null;
	}

}
