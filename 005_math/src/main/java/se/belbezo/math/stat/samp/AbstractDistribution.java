package se.belbezo.math.stat.samp;

import java.util.Random;

import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.fit.MLE;
import se.belbezo.math.ode.SolverException;

/**
 * Base of all distributions. It holds the parameters (in the order of the metadata) and the
 * truncation bounds, and gives everything that follows from a distribution's own formulas:
 * scalar forms of the array functions, survival and hazard functions, truncated random samples by
 * inversion, derived moments and maximum likelihood estimates by minimising the negative
 * log-likelihood.
 * <p>
 * A subclass must provide {@link #getMetadata()}, {@link #pdf(double[])}, {@link #cdf(double[])}
 * and {@link #mom(double[])}. {@link AbstractContinuousDistribution} and
 * {@link AbstractDiscreteDistribution} add {@link #inv(double[])} by numerical inversion of the cdf
 * and the moments by numerical integration or summation; a subclass overrides these where it has
 * closed forms, and overrides {@link #min()}/{@link #max()} where its support is bounded.
 */
public abstract class AbstractDistribution implements IDistribution {

	/** The lower truncation bound, written trmin. */
	public static final FunctionParameterMetadata<Double> TR_MIN_METADATA = new FunctionParameterMetadata<Double>(
			"trmin", "Lower bound", Double.NEGATIVE_INFINITY, "The lower truncation bound");

	/** The upper truncation bound, written trmax. */
	public static final FunctionParameterMetadata<Double> TR_MAX_METADATA = new FunctionParameterMetadata<Double>(
			"trmax", "Upper bound", Double.POSITIVE_INFINITY, "The upper truncation bound");

	/**
	 * One generator shared by every distribution and never seeded, so rand gives different samples
	 * on each run.
	 */
	private static final Random RANDOM = new Random();

	/** The parameters in the order of the metadata. */
	private Object[] pars;

	/**
	 * Infinite bounds mean no truncation; rand and getExpression treat an infinite bound as unset.
	 */
	private double trMin = Double.NEGATIVE_INFINITY;

	private double trMax = Double.POSITIVE_INFINITY;

	/** A location shift of the distribution; 0 unless a subclass sets it. */
	protected double shift = 0.0;

	/**
	 * Creates a distribution with the default parameters of its metadata (as the parser and the
	 * editors create distributions by class).
	 */
	protected AbstractDistribution() {
		// This runs before the subclass's instance fields are set, so an instance field returned
		// by getMetadata would still be null here.
		FunctionParameterMetadata<?>[] metadata = getMetadata().getParameterMetadata();
		pars = new Object[metadata.length];
		for (int i = 0; i < pars.length; i++) {
			pars[i] = metadata[i].getDefaultValue();
		}
	}

	/**
	 * Creates a distribution with the given parameters. They are stored as they are, without
	 * going through setPar.
	 * @param pars the parameters in the order of the metadata
	 */
	protected AbstractDistribution(Object[] pars) {
		// Shallow copy: later writes to the caller's array do not reach this one, but the elements
		// are shared.
		this.pars = pars.clone();
	}

	/**
	 * @return the metadata of the distribution: its key, names and the parameters with their
	 * defaults and bounds. One shared (static) instance a class, as it is read by the constructor.
	 */
	public abstract FunctionDistributionMetadata getMetadata();

	/**
	 * @param x the points
	 * @return the probability density (continuous) or the probability mass (discrete) at each
	 * point; 0 outside the support.
	 */
	public abstract double[] pdf(double[] x);

	/**
	 * @param x the points
	 * @return P(X &lt;= x) at each point
	 */
	public abstract double[] cdf(double[] x);

	/**
	 * @param p probabilities
	 * @return the quantile of each probability; NaN for p outside [0,1]
	 */
	public abstract double[] inv(double[] p);

	/**
	 * Method of moments estimate of the parameters.
	 * @param x the sample
	 * @return the parameters in the order of the metadata
	 * @throws SolverException if the sample cannot be fitted
	 */
	public abstract double[] mom(double[] x) throws SolverException;

	/**
	 * Maximum likelihood estimate of the parameters, by minimising the negative log-likelihood
	 * from the method of moments estimate. Override where there is a closed form.
	 * @param x the sample
	 * @return the parameters in the order of the metadata
	 * @throws SolverException if the minimisation fails
	 */
	public double[] mle(double[] x) throws SolverException {
		// The method of moments estimate is the starting point; its SolverException propagates
		// before the minimisation starts.
		return MLE.fit(this, x, mom(x));
	}

	public Object[] getPars() {
		// This is the live array, not a copy: writes through it change the distribution without
		// going through setPar.
		return pars;
	}

	/**
	 * Sets all parameters, each through {@link #setPar(Object, int)}.
	 */
	public void setPars(Object[] pars) {
		// Runs over the argument's length: a shorter array leaves the remaining parameters as they
		// were, and a longer one throws after the earlier ones are set.
		for (int i = 0; i < pars.length; i++) {
			setPar(pars[i], i);
		}
	}

	public Object getPar(int i) {
		return pars[i];
	}

	public Object getPar(String key) {
		// An unknown key gives index -1, so this throws ArrayIndexOutOfBoundsException.
		return getPar(getParameterIndex(key));
	}

	public void setPar(Object par, int i) {
		pars[i] = par;
	}

	public void setPar(Object par, String key) {
		// An unknown key gives index -1, so this throws ArrayIndexOutOfBoundsException.
		setPar(par, getParameterIndex(key));
	}

	/**
	 * @return parameter i as a Double, or null if it is not set
	 */
	public Double getDouble(int i) {
		Object par = pars[i];
		// Any Number is accepted, e.g. an Integer 2 gives 2.0; a value that is not a Number throws
		// ClassCastException.
		return par == null ? null : ((Number) par).doubleValue();
	}

	/**
	 * @return parameter i as an Integer, or null if it is not set
	 */
	public Integer getInt(int i) {
		Object par = pars[i];
		// intValue truncates toward zero, e.g. 2.7 gives 2 and -2.7 gives -2.
		return par == null ? null : ((Number) par).intValue();
	}

	public Boolean getBoolean(int i) {
		return (Boolean) pars[i];
	}

	/**
	 * @return the index of the parameter with this key in the metadata, or -1
	 */
	public int getParameterIndex(String key) {
		String[] keys = getMetadata().getParameterKeys();
		for (int i = 0; i < keys.length; i++) {
			// The first matching key wins.
			if (keys[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the key of parameter i
	 */
	public String getParName(int i) {
		return getMetadata().getParameterMetadata(i).getKey();
	}

	/**
	 * A parameter set is valid if it passes the metadata's test: the right number of values, each
	 * within its bounds. Override to add conditions between parameters.
	 */
	public boolean isValidPars(double[] x) {
		try {
			// Only IllegalArgumentException marks the set invalid; any other exception from the
			// test propagates.
			getMetadata().test(x);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public double getTrMin() {
		return trMin;
	}

	public void setTrMin(double trMin) {
		this.trMin = trMin;
	}

	public double getTrMax() {
		return trMax;
	}

	public void setTrMax(double trMax) {
		this.trMax = trMax;
	}

	public double getShift() {
		return shift;
	}

	/**
	 * @return the key and the parameters, followed by the truncation bounds if any is set, e.g.
	 * norm(0.0,1.0) or norm(0.0,1.0,-1.0,Infinity)
	 */
	public String getExpression() {
		StringBuilder s = new StringBuilder(getMetadata().getKey()).append('(');
		for (int i = 0; i < pars.length; i++) {
			s.append(i > 0 ? "," : "").append(pars[i]);
		}
		// Both bounds are written whenever either one is finite, so the two extra values always
		// sit at the same positions.
		if (!Double.isInfinite(trMin) || !Double.isInfinite(trMax)) {
			s.append(',').append(trMin).append(',').append(trMax);
		}
		return s.append(')').toString();
	}

	public double pdf(double x) {
		// The scalar forms wrap the value in a one-element array and return its only entry.
		return pdf(new double[] { x })[0];
	}

	public double cdf(double x) {
		return cdf(new double[] { x })[0];
	}

	public double inv(double p) {
		return inv(new double[] { p })[0];
	}

	/**
	 * @return P(X &gt; x) = 1 - cdf(x)
	 */
	public double[] survival(double[] x) {
		// The array returned by cdf is overwritten with the result.
		double[] s = cdf(x);
		for (int i = 0; i < s.length; i++) {
			s[i] = 1.0 - s[i];
		}
		return s;
	}

	public double survival(double x) {
		return survival(new double[] { x })[0];
	}

	/**
	 * @return the hazard rate pdf(x)/survival(x)
	 */
	public double[] hazard(double[] x) {
		double[] f = pdf(x);
		double[] s = survival(x);
		for (int i = 0; i < f.length; i++) {
			// Where survival is 0, this gives Infinity for a positive density and NaN for a zero
			// density.
			f[i] /= s[i];
		}
		return f;
	}

	public double hazard(double x) {
		return hazard(new double[] { x })[0];
	}

	/**
	 * @return the cumulative hazard -log(survival(x))
	 */
	public double[] chazard(double[] x) {
		double[] s = survival(x);
		for (int i = 0; i < s.length; i++) {
			// Survival 0 gives Infinity; survival 1 gives -0.0.
			s[i] = -Math.log(s[i]);
		}
		return s;
	}

	public double chazard(double x) {
		return chazard(new double[] { x })[0];
	}

	/**
	 * Draws by inversion: uniform probabilities between cdf(trMin) and cdf(trMax) are mapped
	 * through inv, so the samples lie within the truncation bounds.
	 */
	public double[] rand(int n) {
		// An infinite bound maps straight to probability 0 or 1 without calling cdf. E.g. a
		// standard normal with trMin = 0 gives pLo = 0.5, pHi = 1, and u = 0.2 becomes p = 0.6.
		double pLo = Double.isInfinite(trMin) ? 0.0 : cdf(trMin);
		double pHi = Double.isInfinite(trMax) ? 1.0 : cdf(trMax);
		// n = 0 gives an empty sample; a negative n throws NegativeArraySizeException.
		double[] u = new double[n];
		for (int i = 0; i < n; i++) {
			// nextDouble lies in [0,1), so 1 itself is never drawn.
			u[i] = RANDOM.nextDouble();
		}
		return inv(SampUtil.transformSampleForCutoff(u, pLo, pHi));
	}

	/**
	 * @return the lower end of the support; override where it is bounded
	 */
	public double min() {
		return Double.NEGATIVE_INFINITY;
	}

	/**
	 * @return the upper end of the support; override where it is bounded
	 */
	public double max() {
		return Double.POSITIVE_INFINITY;
	}

	public double range() {
		// With the default unbounded support this is Infinity.
		return max() - min();
	}

	public double median() {
		return inv(0.5);
	}

	public double std() {
		return Math.sqrt(var());
	}

	/**
	 * @return the coefficient of variation std/mean
	 */
	public double cv() {
		// A zero mean gives an infinite or NaN result.
		return std() / mean();
	}

	/**
	 * Points and probability weights for the numerical moments: {x, w, f} where w[i] is the
	 * probability given to x[i] (summing to about 1) and f[i] the pdf at x[i].
	 */
	protected abstract double[][] quadrature();

	/**
	 * The moments below are computed numerically from {@link #quadrature()}; override them where
	 * the distribution has closed forms.
	 */
	public double mean() {
		// Dividing by the summed weights corrects for weights that do not sum to exactly 1.
		double[][] q = quadrature();
		double m = 0.0;
		double sum = 0.0;
		for (int i = 0; i < q[0].length; i++) {
			m += q[1][i] * q[0][i];
			sum += q[1][i];
		}
		return m / sum;
	}

	/** @return the k-th central moment, computed numerically */
	private double centralMoment(int k) {
		double[][] q = quadrature();
		// mean() may be a subclass's closed form, while the weights here stay the quadrature's.
		double m = mean();
		double c = 0.0;
		double sum = 0.0;
		for (int i = 0; i < q[0].length; i++) {
			c += q[1][i] * Math.pow(q[0][i] - m, k);
			sum += q[1][i];
		}
		return c / sum;
	}

	public double var() {
		return centralMoment(2);
	}

	public double skew() {
		// var() may be a subclass's closed form, while the third moment comes from the quadrature.
		return centralMoment(3) / Math.pow(var(), 1.5);
	}

	/**
	 * @return the kurtosis, 3 for the normal distribution (not the excess kurtosis)
	 */
	public double kurt() {
		double v = var();
		// For the normal distribution this is 3.
		return centralMoment(4) / (v * v);
	}

	/**
	 * @return the point of highest density among the quadrature points
	 */
	public double mode() {
		double[][] q = quadrature();
		int best = 0;
		// Strict comparison, so among equal densities the first point is kept.
		for (int i = 1; i < q[0].length; i++) {
			if (q[2][i] > q[2][best]) {
				best = i;
			}
		}
		return q[0][best];
	}

	/**
	 * @return the entropy -E[log f(X)] in nats
	 */
	public double entropy() {
		double[][] q = quadrature();
		double h = 0.0;
		double sum = 0.0;
		for (int i = 0; i < q[0].length; i++) {
			// Points with zero density are skipped, since log(0) = -Infinity would turn the sum
			// into NaN; their term 0*log 0 counts as 0.
			if (q[2][i] > 0.0) {
				h -= q[1][i] * Math.log(q[2][i]);
			}
			sum += q[1][i];
		}
		return h / sum;
	}

	/**
	 * @return the lower end of a plot of the distribution, its 0.5% quantile
	 */
	public double getPlotMin() {
		// Quantiles rather than min() keep the plot finite on unbounded supports; a standard
		// normal gives about -2.576 and 2.576.
		return inv(0.005);
	}

	/**
	 * @return the upper end of a plot of the distribution, its 99.5% quantile
	 */
	public double getPlotMax() {
		return inv(0.995);
	}
}
