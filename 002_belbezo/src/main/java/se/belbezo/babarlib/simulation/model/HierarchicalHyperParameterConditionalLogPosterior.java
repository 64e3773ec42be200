/*
 * Computes the unnormalized log conditional density of a hierarchy's hyperparameters for a
 * sampler. The params array holds group-level values followed by the mean theta and the variance
 * tau². The result is a normal log-likelihood of the group values around theta plus the log prior
 * terms from priorsLogProduct. The no-argument constructor selects a flat-hyperprior branch, and
 * the other constructor supplies prior constraints for mu and tau.
 */
package se.belbezo.babarlib.simulation.model;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.simulation.model.constraints.DistributionInputConstraint;
import se.belbezo.babarlib.simulation.model.constraints.InputConstraint;
import se.belbezo.babarlib.simulation.sampler.targets.AbstractConditionalTargetDistributionFunction;
import se.belbezo.babarlib.simulation.simulators.DataModel;
import se.belbezo.math.stat.samp.AbstractDistribution;

public class HierarchicalHyperParameterConditionalLogPosterior extends AbstractConditionalTargetDistributionFunction
{
	private int numberOfNonHierarchicalParameters;
	private DataModel dataModel;
	private InputConstraint ic_mu;
	private InputConstraint ic_tauk;
	private boolean flatHyper;
	private double curr_muk;
	private double curr_tauk;
	private int index_theta;
	private int index_tau2;
	
	public HierarchicalHyperParameterConditionalLogPosterior(InputConstraint ic_mu, InputConstraint ic_tauk)
	{
		this.ic_mu = ic_mu;
		this.ic_tauk = ic_tauk;
		flatHyper = false;
	}
	
	public HierarchicalHyperParameterConditionalLogPosterior()
	{
		flatHyper = true;
	}

	@Override
	public Double logUnnormalizedPDF(double[] params) throws ModelEvaluationException
	{
		getConditionals();
		// The last two entries are theta and tau², so an array of length 5 has three group-level
		// values at positions 0 to 2.
		index_theta = params.length - 2;
		index_tau2 = params.length - 1;
		numberOfNonHierarchicalParameters = params.length - 2;
		try
		{
			double sum = 0;
			double sumb_j_squares = 0;
			
			// sumb_j_squares is the total of squared deviations, added once. For deviations 1
			// and 2 with tau² = 1, the sum is -0.5·5 = -2.5.
			for(int j = 0; j < numberOfNonHierarchicalParameters; j++)
			{
				sumb_j_squares += Math.pow(params[j] - params[index_theta], 2.0);
			}
			sum += -0.5/Double.valueOf(params[index_tau2]) * sumb_j_squares; 
			
			sum += priorsLogProduct(params);
			
			return sum;
		} 
		catch (Exception e) 
		{
			// Any exception in the calculation is rethrown as ModelEvaluationException without its
			// cause.
			throw new ModelEvaluationException("Could not calculate posterior");
		}
	}

	private double priorsLogProduct(double[] params)
	{
		double sum = 0.0;
		
		// In the flat case the term is log tau², so tau² = e adds 1.0. Otherwise only
		// DistributionInputConstraints named "mu" or "tau" add the log pdf, evaluated at theta or
		// at tau², and constraints with any other name add nothing.
		if(flatHyper)
			sum += 0.0 + Math.log(params[index_tau2]); 
		else
			for (InputConstraint inputConstraint : new InputConstraint[] { ic_mu, ic_tauk }) 
			{
				if(inputConstraint instanceof DistributionInputConstraint)
				{
					DistributionInputConstraint distributionInputConstraint = (DistributionInputConstraint)inputConstraint;
					AbstractDistribution priorDistribution = distributionInputConstraint.getValue();
					if(inputConstraint.getName().equals("mu"))
						sum += Math.log(priorDistribution.pdf(Double.valueOf(params[index_theta])));
					else
						if(inputConstraint.getName().equals("tau"))
							sum += Math.log(priorDistribution.pdf(Double.valueOf(params[index_tau2])));
				}
			}
		return sum;
	}

	private DataModel getDataModel() 
	{
		return dataModel;
	}


}
