package se.belbezo.babarlib.simulation.sampler.targets;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;

/**
 * Interface for classes that models unnormalized multivariate density functions
 */

public interface ITargetDistributionFunction {
    /**
     * 
     * @param parameterVector
     *            the state vector in the support space
     * @return the logarithm of the unnormalized density at the given state
     * @throws ModelEvaluationException
     */
    public Double logUnnormalizedPDF(double[] parameterVector)
                    throws ModelEvaluationException;

}
