package se.belbezo.math.stat.samp.dist;

/**
 * A normal distribution, whatever its parameters.
 */
public interface INormalDistribution {

	/**
	 * @return the mean and the standard deviation, {mu, sigma}
	 */
	double[] getMuSigma();
}
