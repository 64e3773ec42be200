package se.belbezo.babarlib.simulation.sampler.conjugate;

import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.simulation.sampler.AbstractSampler;
import se.belbezo.babarlib.simulation.sampler.SamplerUtil;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.dist.Chi2;
import se.belbezo.math.stat.samp.dist.Norm2;
import se.belbezo.math.stat.samp.dist.Unif;

/**
 * Hierarchical normal/normal sampler.
 * 
 */
public class HierarchicalConjugateSampler extends
		AbstractSampler<MultiSamplingState> {

	/**
	 * Value 2 is unused; any type other than these three leaves V as NaN in generate.
	 */
	public final static int VARIANCE_KNOWN = 0;
	public final static int VARIANCE_POOLED = 1;
	public final static int VARIANCE_UNPOOLED = 3;
	public final static String KEY_POPULATION_MEAN = "mu.pop";
	public final static String KEY_MEAN = "mu";
	public final static String KEY_POPULATION_VARIANCE = "sigma.pop^2";

	private final double[] yhat, s2, n;
	private final int varianceEstimationType;
	private final int nChains;
	private final int nUnits;
	private final StateKey[] stateKeys;
	private final int nMeans;
	private final int nVars;
	private final int nPars;
	private final String groups[];
	private double dispersion;

	/**
	 * Create a hierarchical sampler
	 * 
	 * @param groups
	 *            the labels of the treatments
	 * @param yhat
	 *            the treatment means
	 * @param s2
	 *            the treatment variances estimates
	 * @param n
	 *            the sample size of the treatments
	 * @param varianceEstimationType
	 *            the type of variance estimaion desired. One of
	 *            {@link HierarchicalConjugateSampler#VARIANCE_KNOWN},
	 *            {@link HierarchicalConjugateSampler#VARIANCE_POOLED} or
	 *            {@link HierarchicalConjugateSampler#VARIANCE_UNPOOLED}
	 * @param nChains
	 *            the parallelism
	 * @param dispersion
	 *            the initial dispersion of the start state around the
	 *            estimates
	 * @throws BabarException
	 *             if no valid start values could be computed
	 */
	public HierarchicalConjugateSampler(String groups[], double[] yhat,
			double[] s2, double[] n, int varianceEstimationType, int nChains,
			double dispersion) throws BabarException {
		this.groups = groups;
		this.yhat = yhat;
		this.s2 = s2;
		this.n = n;
		this.varianceEstimationType = varianceEstimationType;
		this.nChains = nChains;
		this.nUnits = yhat.length;
		// getStateKeys runs before nMeans and nVars are set, so it recomputes the sizes from
		// nUnits itself.
		this.stateKeys = getStateKeys();
		this.dispersion = dispersion;

		nMeans = nUnits;
		// Pooled variance uses one shared slot; the other types keep one variance per unit.
		nVars = (varianceEstimationType == VARIANCE_POOLED) ? 1 : nUnits;
		// State layout: nUnits means, nVars variances, then population mean and population
		// variance.
		nPars = nMeans + nVars + 2;

		super.resetState(getInitState());
	} // HierarchicalConjugateSampler

	private MultiSamplingState getInitState() throws BabarException {

		MultiSamplingState state = new MultiSamplingState(nChains, nPars);

		// Get the init state
		double[] start = new double[nPars];
		boolean[] isVar = new boolean[nPars];
		int idx = 0;
		for (int m = 0; m < nMeans; m++) {
			start[idx] = yhat[m];
			isVar[idx++] = false;
		} // for

		if (nVars == 1) {
			start[idx] = StatUtil.poolVariances(n, s2);
			isVar[idx++] = true;
		} else {
			for (int s = 0; s < nVars; s++) {
				start[idx] = s2[s];
				isVar[idx++] = true;
			} // for
		} // if

		// Population starts at the size-weighted mean of unit means and the spread of those means.
		start[idx] = StatUtil.poolMeans(n, yhat);
		isVar[idx++] = false;

		start[idx] = StatUtil.variance(yhat);
		isVar[idx++] = true;

		// Honour the definition for dispersion
		double dispersion = this.dispersion;

		// check for NaN or infinite start values
		for (int i = 0; i < start.length; i++)
			if (Double.isNaN(start[i]) || Double.isInfinite(start[i]))
				throw new BabarException("Could not generate start values.");

		// Start in random places
		for (int c = 0; c < nChains; c++)
			state.setChainState(c, SamplerUtil.disperse(start, dispersion,
					isVar));

		return state;
	} // getInitState

	@Override
	protected MultiSamplingState generate(MultiSamplingState state)
			throws SamplerFailedException, ModelEvaluationException {
		MultiSamplingState state1 = new MultiSamplingState(nChains,
				stateKeys.length);

		double nu = yhat.length;
		double inu = 1.0 / nu;

		// Set up for Monte Carlo...
		double n_mean = Descriptive.sum(n);
		// One Chi2 draw per chain, with degrees of freedom equal to the total sample size, for the
		// pooled variance.
		double[] psum = new Chi2(n_mean).rand(nChains);

		// One Chi2(nu-1) draw per chain scales the spread of unit means; needs at least two units.
		double[] q_star = new Chi2(nu - 1).rand(nChains);

		// Pre-drawn uniforms; each chain uses nu+1 of them (one for mu_pop, one per unit).
		double runif[] = new Unif().rand((nChains * nChains) * ((int) nu + 1));
		int ui = 0;

		// Within-unit sums of squares, e.g. n=5, s2=2 gives 8, used by the pooled update.
		double[] s_old = new double[(int) nu];
		for (int i = 0; i < nu; i++)
			s_old[i] = (n[i] - 1.0) * s2[i];

		for (int c = 0; c < nChains; c++) {
			// 0 generate μ_pop based on c old mu-values given
			// present parameter values. Exclude the pop-parameters, they
			// will be updated later...
			double s[] = state.getChainState(c).getState();
			// Offset of the population parameters after the unit means and variances.
			int avp = nMeans + nVars;
			double mu_pop = s[avp];
			double variance_pop = s[avp + 1];
			double[] mu = new double[(int) nu];
			System.arraycopy(s, 0, mu, 0, (int) nu);
			double[] variance = new double[nVars];
			System.arraycopy(s, nMeans, variance, 0, nVars);
			double[] new_state = new double[stateKeys.length];

			// A2 Compute q* = sum((mu_j - mu_pop)^2)/qdf(c)
			// With a Chi2(nu-1) prior

			// Compute for all units
			double sum = 0;
			for (int i = 0; i < nu; i++)
				sum += Math.pow((mu[i] - mu_pop), 2.0);

			// Compute sample prior ML estimate
			double varianceOfUnitMeans = sum / q_star[c];

			// The partial state1 is put in the message to show which chains had finished.
			if (Double.isNaN(varianceOfUnitMeans))
				throw new SamplerFailedException("Nan in simulation 1. State:  "
						+ state1);

			// Draw the population mean
			double muOfUnitMeans = inu * Descriptive.sum(mu);
			// Variance of the mean of nu values, e.g. 4 with nu=4 gives 1.
			double varianceOfMuOfUnitMeans = varianceOfUnitMeans * inu;
			mu_pop = new Norm2(muOfUnitMeans, varianceOfMuOfUnitMeans)
					.inv(runif[ui++]);
			if (Double.isNaN(mu_pop)) {
				throw new SamplerFailedException("Nan in simulation 2. State:  "
						+ state1);
			}

			// Generate μ | mu_pop
			for (int i = 0; i < nu; i++) {
				// C Gibbs...
				double q0 = 1.0 / varianceOfUnitMeans;

				double V = Double.NaN;
				if (varianceEstimationType == VARIANCE_POOLED) {
					V = variance[0];
				} else if (varianceEstimationType == VARIANCE_UNPOOLED) {
					double a = n[i];
					// Unpooled: each unit draws its own variance around its current mean and
					// stores it for the output.
					V = ((n[i] - 1) * s2[i] + n[i]
							* Math.pow(yhat[i] - mu[i], 2.0))
							/ new Chi2(a).rand(1)[0];
					variance[i] = V;
				} else if (varianceEstimationType == VARIANCE_KNOWN) {
					V = s2[i];
				} // if

				double q1 = n[i] / V;

				// Precision-weighted mix of mu_pop and the unit's sample mean, e.g. equal
				// precisions give the midpoint.
				double Mu = (q0 * mu_pop + q1 * yhat[i]) / (q0 + q1);
				double Var = 1.0 / (q0 + q1);

				mu[i] = new Norm2(Mu, Var).inv(runif[ui++]);

				if (Double.isNaN(mu[i]))
					throw new SamplerFailedException(
							"Nan in simulation 3. State:  " + state1);
			} // for

			// Known variance writes the fixed estimates back so the output always carries s2.
			if (varianceEstimationType == VARIANCE_KNOWN) {
				for (int i = 0; i < nVars; i++) {
					variance[i] = s2[i];
				} // for
			} else if (varianceEstimationType == VARIANCE_POOLED) {
				// Pooled variance: (s_old + sum(n*(yhat - mu)^2)) / chi2 draw
				double s_e = 0.0;
				for (int i = 0; i < nu; i++)
					s_e += s_old[i] + n[i] * Math.pow(yhat[i] - mu[i], 2.0);
				variance[0] = s_e / psum[c];

				if (Double.isNaN(variance[0]))
					throw new SamplerFailedException(
							"Nan in simulation 4. State:  " + state1);
			}

			// Assemble the state
			int ix = 0;
			for (int m = 0; m < nu; m++)
				new_state[ix++] = mu[m];
			if (nVars == 1)
				new_state[ix++] = variance[0];
			else {
				for (int i = 0; i < nVars; i++)
					new_state[ix++] = variance[i];
			} // if
			new_state[ix++] = mu_pop;
			// The stored population variance is the freshly drawn spread, not the incoming value.
			new_state[ix++] = varianceOfUnitMeans;

			state1.setChainState(c, new_state);
		} // for

		return state1;
	} // generate

	@Override
	public StateKey[] getStateKeys() {
		int local_nMeans = nUnits;
		// Sizes are recomputed here because this runs from the constructor before the fields are
		// set.
		int local_nVars = (varianceEstimationType == VARIANCE_POOLED) ? 1
				: nUnits;
		StateKey[] result = new StateKey[local_nMeans + local_nVars + 2];

		// State order...
		int ix = 0;
		for (int m = 0; m < nUnits; m++)
			result[ix++] = new StateKey(groups[m], KEY_MEAN);
		if (local_nVars == 1)
			result[ix++] = new StateKey("sigma^2");
		else {
			for (int v = 0; v < local_nVars; v++)
				result[ix++] = new StateKey(groups[v], "sigma^2");
		}
		result[ix++] = new StateKey(KEY_POPULATION_MEAN);
		result[ix++] = new StateKey(KEY_POPULATION_VARIANCE);

		return result;
	} // getStateKeys

	/**
	 * Matches on key name only; returns -1 when no key has that name.
	 */
	public int getIndexOfKey(String key) {
		StateKey[] keys = getStateKeys();
		for (int i = 0; i < keys.length; i++)
			if (keys[i].getName().equals(key))
				return i;
		return -1;
	} // getIndexOfKey

} // class HierarchicalConjugateSampler
