/*
 * Defines two named ways of estimating a point from posterior distributions; each has a key for
 * storage and lookup, a display name returned by toString, and a description. getAll lists both
 * for selection, and valueOf maps a stored key back to its instance.
 */
package se.belbezo.babar.simulation;

public class BayesianPointEstimationMethod {

	public static BayesianPointEstimationMethod PosteriorMedian = new BayesianPointEstimationMethod(
			"posterior-median",
			"Posterior median",
			"The median of the posterior distributions are used define a predicitive distribution. This ignores the uncertainty due to finite number of data points, i.e. the resulting distribution will have too small variability");

	public static BayesianPointEstimationMethod PreditiveMedian = new BayesianPointEstimationMethod(
			"preditive-median",
			"Predicted distribution statistics",
			"The preditive distribution is defined by randomly sampling from the posterior distributions of the model parameters. This takes into account the extra uncertainty due to the limited number of data, but might over estimate the variability for practical purposes");

	private final String key;

	private final String name;

	private final String description;

	/**
	 * Instances built here are not returned by getAll or valueOf, which only know the two static
	 * ones.
	 */
	public BayesianPointEstimationMethod(String key, String name,
			String description) {

		this.key = key;
		this.name = name;
		this.description = description;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * All available point estimation methods
	 * 
	 * @return
	 */
	public static BayesianPointEstimationMethod[] getAll() {
		return new BayesianPointEstimationMethod[] { PosteriorMedian,
				PreditiveMedian };
	}

	public String getKey() {
		return key;
	}

	/**
	 * Matches the key against each known instance in turn; an unknown or null key returns null
	 * rather than throwing.
	 */
	public static BayesianPointEstimationMethod valueOf(String key) {
		if (PosteriorMedian.getKey().equals(key))
			return PosteriorMedian;
		else if (PreditiveMedian.getKey().equals(key))
			return PreditiveMedian;
		else
			return null;

	}

}
