/*
 * Computes the unnormalized log conditional posterior of model parameters for a sampler. It runs
 * the model at the observed time points and sums squared residuals against every output constraint
 * of each observed output. Each sum is scaled by -0.5 over a conditional variance from
 * getConditionals(), and the log prior densities of distribution-constrained inputs are added.
 * Time points are read from the model's data once, in the constructor.
 */
package se.belbezo.babarlib.simulation.model;

import java.util.Collection;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.simulation.model.constraints.DistributionInputConstraint;
import se.belbezo.babarlib.simulation.model.constraints.InputConstraint;
import se.belbezo.babarlib.simulation.model.constraints.OutputConstraint;
import se.belbezo.babarlib.simulation.sampler.targets.AbstractConditionalTargetDistributionFunction;
import se.belbezo.facilialib.util.ArrayUtil;
import se.belbezo.math.stat.samp.AbstractDistribution;

public class HierarchicalModelConditionalLogPosterior extends AbstractConditionalTargetDistributionFunction
{
	private IModel model;
	double timePoints[];
	private int nTimes;
	
	public HierarchicalModelConditionalLogPosterior(IModel model)
	{
		this.model = model;
		// Output constraints must already be in the data here, because a constraint added later at
		// a new time has no entry in timePoints.
		timePoints = this.model.getData().getObservedTimePoints();
		nTimes = timePoints.length;
	}

	@Override
	public Double logUnnormalizedPDF(double[] params) throws ModelEvaluationException
	{
		double[][] evalRes = new double[model.getData().getObservedOutputKeys().length][nTimes];
		getConditionals();
		evalRes =  model.evaluate(params, timePoints);
		try
		{
			double sum = 0;
			double sumiy_ik_squares = 0;
			int unitIndex = 0;
			boolean individualUnits = true;
			int numberOfObservationsConstraints = model.getData().getObservedOutputKeys().length;
			Collection<OutputConstraint> outputConstraints = model.getData().getOutputConstraints();
			
			for(int i = 0; i < numberOfObservationsConstraints; i++) 			//For each output
			{
				String outputKey = model.getData().getObservedOutputKeys()[i];
				double[] outputValuesFromModel = evalRes[i];
				sumiy_ik_squares = 0;
				
				for (OutputConstraint outputConstraint : outputConstraints) 	//Looking for outputConstraints with matching key
				{
					if(outputConstraint.getName().equals(outputKey))
					{
						// The residual is taken at the first position that ArrayUtil.find reports
						// for the constraint's time. Two observations of one output at the same
						// time therefore both compare with that one model value.
						int unitIndexOfConstraint = ArrayUtil.find(timePoints, "==", outputConstraint.getTime().doubleValue())[0];
						sumiy_ik_squares += Math.pow(outputConstraint.getValue() - outputValuesFromModel[unitIndexOfConstraint], 2.0);//TODO Omitting time in sum
					}
				}
				
				// individualUnits is true, so unitIndex stays 0 and every output is scaled by the
				// first conditional. For residuals 1 and 2 with conditional 2, an output adds
				// -0.5/2·5 = -1.25.
				if(!individualUnits) unitIndex = i;
				
				// sumiy_ik_squares is reset for each output, so each output counts only its own
				// residuals.
				sum += -0.5/Double.valueOf(getConditionals()[unitIndex]) * sumiy_ik_squares; 
			}
			
			sum += priorsLogProduct();
			
			return sum;
		} 
		catch (Exception e) 
		{
			throw new ModelEvaluationException("Could not calculate posterior");
		}
	}

	private double priorsLogProduct()
	{
		double sum = 0.0;
		for (InputConstraint inputConstraint : model.getData().getInputConstraints()) 
		{
			if(inputConstraint instanceof DistributionInputConstraint)
			{
				DistributionInputConstraint distributionInputConstraint = (DistributionInputConstraint)inputConstraint;
				AbstractDistribution priorDistribution = distributionInputConstraint.getValue();
				double pointValue =  model.getParameterValue(inputConstraint.getName());
				// A prior density of zero makes Math.log return negative infinity, which passes
				// through to the sum.
				sum += Math.log(priorDistribution.pdf(Double.valueOf(pointValue)));
			}
		}
		return sum;
	}
	
}
