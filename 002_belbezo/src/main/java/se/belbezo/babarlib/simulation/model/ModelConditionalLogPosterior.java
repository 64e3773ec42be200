/*
 * Computes the unnormalized log posterior of a model's parameters for a sampler. It sums a
 * Gaussian log-likelihood for each observed output, with the variance taken from the matching
 * conditional, and adds the log prior density of every distribution-constrained input. The data
 * object and its time points are captured in the constructor, and each call evaluates the model
 * once at those times.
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

public class ModelConditionalLogPosterior extends AbstractConditionalTargetDistributionFunction
{
	private IModel model;
	double timePoints[];
	private IModelData dataModel;
	
	public ModelConditionalLogPosterior(IModel model)
	{
		this.model = model;
		dataModel = this.model.getData();
		// These time points are fixed here, so output constraints must be added to the data before
		// construction. The model's output columns are indexed by position in this array.
		timePoints = dataModel.getObservedTimePoints();
	}

	@Override
	public Double logUnnormalizedPDF(double[] params) throws ModelEvaluationException
	{
		try
		{
			int numberOfObservationsConstraints = model.getData().getObservedOutputKeys().length;
		     
			double[][] evalRes = model.evaluate(params, timePoints); 
			
			double sum = 0;
			
			Collection<OutputConstraint> outputConstraints = getDataModel().getOutputConstraints();
			
			for(int i = 0; i < numberOfObservationsConstraints; i++) //For each observed output
			{
				String outputKey = model.getData().getObservedOutputKeys()[i];
				double[] outputValuesFromModel = evalRes[i];
				// The sum is reset for each output. For example, residuals 1 and 2 with
				// conditional 2 give -0.5/2·5 = -1.25.
				double sumiy_ik_squares = 0;
				
				for (OutputConstraint outputConstraint : outputConstraints) //Looking for outputConstraints with matching key
				{
					if(outputConstraint.getName().equals(outputKey))
					{
						// The model column is chosen by the first index that ArrayUtil.find gives
						// for the constraint's time in timePoints.
						int unitIndexOfConstraint = ArrayUtil.find(timePoints, "==", outputConstraint.getTime().doubleValue())[0];
						sumiy_ik_squares += Math.pow(outputConstraint.getValue() - outputValuesFromModel[unitIndexOfConstraint], 2.0); // Omitting time in sum
					}
				}
				
				// The i-th conditional is used as the variance of the i-th observed output, in the
				// order of getObservedOutputKeys().
				sum += - 0.5/ getConditionals()[i] * sumiy_ik_squares;
			}
			
			sum += priorsLogProduct();
			return sum;
		} 
		catch (Exception e) 
		{
			// Any exception, such as getConditionals() having fewer entries than there are
			// outputs, becomes a ModelEvaluationException and its cause is dropped.
			throw new ModelEvaluationException("Could not calculate posterior");
		}
	}

	private IModelData getDataModel() 
	{
		return dataModel;
	}

	private double priorsLogProduct()
	{
		double sum = 0.0;
		for (InputConstraint inputConstraint : getDataModel().getInputConstraints()) 
		{
			if(inputConstraint instanceof DistributionInputConstraint)
			{
				DistributionInputConstraint distributionInputConstraint = (DistributionInputConstraint)inputConstraint;
				
				AbstractDistribution priorDistribution = distributionInputConstraint.getValue();
				
				double pointValue =  model.getParameterValue(inputConstraint.getName());
				
				// A prior density of zero gives negative infinity from Math.log.
				sum += Math.log(priorDistribution.pdf(pointValue));
			}
		}
		return sum;
	}
}
