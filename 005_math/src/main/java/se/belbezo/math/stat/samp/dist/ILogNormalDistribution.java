package se.belbezo.math.stat.samp.dist;

/**
 * A lognormal distribution, whatever its parameters.
 */
public interface ILogNormalDistribution {

	/**
	 * @return the mean and the standard deviation of the logarithm, {mu, sigma}, so that exp(mu)
	 * is the geometric mean and exp(sigma) the geometric standard deviation
	 */
	double[] getMuSigma();
}
