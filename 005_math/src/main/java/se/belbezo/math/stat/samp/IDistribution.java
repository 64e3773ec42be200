package se.belbezo.math.stat.samp;

import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.ode.SolverException;

/**
 * A parameterized probability distribution: its parameters and truncation bounds, its density,
 * distribution and quantile functions, random samples, moments and parameter estimates.
 * {@link AbstractDistribution} is the base of all implementations.
 */
public interface IDistribution {

	FunctionDistributionMetadata getMetadata();

	/**
	 * The parameters in the order of the metadata.
	 */
	Object[] getPars();

	void setPars(Object[] pars);

	Object getPar(int i);

	void setPar(Object par, int i);

	/**
	 * @param x a parameter set, one value a parameter
	 * @return true if the distribution accepts these parameters
	 */
	boolean isValidPars(double[] x);

	/**
	 * The lower truncation bound; negative infinity when unset.
	 */
	double getTrMin();

	void setTrMin(double trMin);

	double getTrMax();

	void setTrMax(double trMax);

	/**
	 * A location shift; 0 unless the implementation sets it.
	 */
	double getShift();

	/** @return the text of the distribution, e.g. norm(0.0,1.0) */
	String getExpression();

	double[] pdf(double[] x);

	double pdf(double x);

	double[] cdf(double[] x);

	double cdf(double x);

	double[] inv(double[] p);

	double inv(double p);

	double[] survival(double[] x);

	double survival(double x);

	double[] hazard(double[] x);

	double hazard(double x);

	double[] chazard(double[] x);

	double chazard(double x);

	/** @return n random samples, drawn within the truncation bounds */
	double[] rand(int n);

	/**
	 * The lower end of the support; negative infinity unless bounded.
	 */
	double min();

	double max();

	double range();

	double mean();

	double median();

	double mode();

	double var();

	double std();

	double skew();

	/**
	 * The kurtosis, not the excess kurtosis: 3 for the normal distribution.
	 */
	double kurt();

	double cv();

	double entropy();

	/**
	 * The 0.5% quantile in AbstractDistribution; getPlotMax gives the 99.5% quantile.
	 */
	double getPlotMin();

	double getPlotMax();

	/** Maximum likelihood estimate of the parameters from the sample x. */
	double[] mle(double[] x) throws SolverException;

	/** Method of moments estimate of the parameters from the sample x. */
	double[] mom(double[] x) throws SolverException;
}
