/*
 * Draws posterior samples of a single group's normal mean theta and variance sigma^2 from summary
 * statistics (sample mean, variance and size) and prior values mu0, s20 and n0. The constructor
 * stores the inputs and seeds every chain with a pooled estimate spread by SamplerUtil.disperse.
 * Each generate call builds a fresh state for every chain. With fullConjugate it draws from the
 * joint conjugate posterior; otherwise it takes a variance chosen by varianceType, then draws
 * theta given that variance.
 */
package se.belbezo.babarlib.simulation.sampler.conjugate;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.simulation.sampler.AbstractSampler;
import se.belbezo.babarlib.simulation.sampler.SamplerUtil;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.math.stat.samp.dist.Chi2;
import se.belbezo.math.stat.samp.dist.Norm2;

public class ConjugateAnalyticalSampler extends AbstractSampler<MultiSamplingState> {
	public final static int VARIANCE_MLE = 0;
	public final static int VARIANCE_WEAK = 1;
	public final static int VARIANCE_NONINFORMATIVE = 2;

	private final String stateKeys[] = { "theta", "sigma^2" };
	private final double mu0;
	private final double s20;
	private double n0;
	private final double yhat;
	private final double s2y;
	private final double n;
	private final int nChains;
	private final boolean fullConjugate;
	private final String group;
	private double dispersion;
	private int varianceType;

	public ConjugateAnalyticalSampler(String group, double mu0, double s20, int n0,
			double yhat, double s2y, int n, boolean fullConjugate, int nChains,
			double dispersion, int varianceType) {
		this.group = group;
		this.mu0 = mu0;
		this.s20 = s20;
		this.n0 = n0;
		this.yhat = yhat;
		this.s2y = s2y;
		this.n = n;
		this.fullConjugate = fullConjugate;
		this.varianceType = varianceType;
		this.nChains = nChains;
		this.dispersion = dispersion;

		super.resetState(getInitState());
	} // ConjugateAnalyticalSampler

	private MultiSamplingState getInitState() {
		MultiSamplingState state = new MultiSamplingState(nChains,
				stateKeys.length);

		// Ensure overdispersed but valid starting values
		double ds[] = new double[2];
		// Starting theta is the size-weighted mean of data and prior; for example n=10, yhat=5,
		// n0=2 and mu0=1 give 52/12, about 4.33.
		ds[0] = (n * yhat + n0 * mu0) / (1.0 * n + 1.0 * n0);
		ds[1] = ((n - 1.0) * s2y + (n0 - 1.0) * s20) / (n + n0 - 1.0);
		double dispersion = this.dispersion;
		// Only index 1 is flagged as a variance, matching the theta, sigma^2 order of stateKeys
		// and of the array stored by generate.
		boolean isVarianceVar[] = { false, true };
		for (int c = 0; c < nChains; c++)
			state.setChainState(c, SamplerUtil.disperse(ds, dispersion,
					isVarianceVar));

		return state;
	} // getInitState

	@Override
	public MultiSamplingState generate(MultiSamplingState state)
			throws SamplerFailedException, ModelEvaluationException {
		MultiSamplingState state1 = new MultiSamplingState(nChains,
				stateKeys.length);

		for (int c = 0; c < nChains; c++) {
			double[] cs = state.getChainState(c).getState();

			Double sigma2 = null, theta = null;
			if (fullConjugate) {
				// full conjugacy... (sigma^2 | y), (theta | sigma^2, Y)
				double vDf = n + n0 - 1.0;
				double nn = n0 + n;
				// sigma^2 is the pooled sum of squares plus the weighted squared gap between yhat
				// and mu0, divided by one chi-square draw with n+n0-1 degrees of freedom; theta
				// then comes from a normal with variance sigma^2/(n0+n).
				double vMu = ((n - 1.0) * s2y + (n0 - 1.0) * s20 + n0 * n / nn
						* Math.pow(yhat - mu0, 2.0))
						/ new Chi2(vDf).rand(1)[0];
				double muMu = (n * yhat + n0 * mu0) / (n + n0);
				// end full conjugacy
				sigma2 = vMu;
				theta = new Norm2(muMu, vMu / nn).rand(1)[0];
			} else {
				// conjugacy under known sigma^2 under MLE estimate...
				theta = cs[0];
				// Assigning n0 overwrites the field, so the prior size given to the constructor is
				// replaced for this and every later call.
				if (varianceType == VARIANCE_WEAK)
					n0 = 2;
				else if (varianceType == VARIANCE_NONINFORMATIVE)
					n0 = 1;

				if (varianceType == VARIANCE_MLE)
					sigma2 = s2y;
				else if (varianceType == VARIANCE_WEAK
						|| varianceType == VARIANCE_NONINFORMATIVE) {
					// Sigma2 Chi2 Draw
					double df = n + (n0 - 1.0);
					sigma2 = ((n0 - 1.0) * s20 + (n - 1.0) * s2y + n
							* Math.pow(yhat - theta, 2.0))
							/ new Chi2(df).rand(1)[0];
				}

				// Theta-normal draw
				double tau2 = 1.0 / s20;
				double s2hat = n / sigma2;
				// Precision-weighted mean: for example s20=1, mu0=0, n=4 and sigma2=2 give
				// precisions 1 and 2, so muHat is 2*yhat/3 with variance 1/3, sampled by inverting
				// the normal CDF at a uniform draw.
				double muHat = (tau2 * mu0 + s2hat * yhat) / (tau2 + s2hat);
				theta = new Norm2(muHat, 1.0 / (tau2 + s2hat)).inv(Math
						.random());
				// end conjugacy under known sigma^2...
			}

			double[] ns = { theta, sigma2 };
			state1.setChainState(c, ns);
		} // for

		return state1;
	} // generate

	@Override
	public StateKey[] getStateKeys() {
		return createStateKeys(group, stateKeys);
	}
} // ConjugateAnalyticalSampler
