package se.belbezo.math.fit;

import java.util.Arrays;

import se.belbezo.math.ode.SolverException;
import se.belbezo.math.optim.AbstractFun;
import se.belbezo.math.optim.Fminsearch;
import se.belbezo.math.stat.samp.AbstractDistribution;

/**
 * Maximum likelihood fitting of a distribution to a sample, and the information criteria of a
 * fitted distribution.
 */
public class MLE {

	/**
	 * Fits without bounds on the parameters.
	 * @see #fit(AbstractDistribution, double[], double[], double[])
	 */
	public static double[] fit(AbstractDistribution dist, double[] x, double[] start) throws SolverException {
		double[] lb = new double[start.length];
		Arrays.fill(lb, Double.NEGATIVE_INFINITY);
		// Every lower bound is -Infinity, which leaves the parameters unbounded.
		return fit(dist, x, start, lb);
	}

	/**
	 * Minimises the negative log-likelihood of the sample over the parameters with Fminsearch.
	 * The parameters of dist are changed on the way.
	 * @param dist the distribution
	 * @param x the sample
	 * @param start the parameters to start from
	 * @param lb the lower bounds of the parameters
	 * @return the parameters of the highest likelihood
	 * @throws SolverException if the minimisation does not converge
	 */
	public static double[] fit(AbstractDistribution dist, double[] x, double[] start, double[] lb) throws SolverException {
		double[] ub = new double[start.length];
		Arrays.fill(ub, Double.POSITIVE_INFINITY);
		Fminsearch s = new Fminsearch(new NegLogLikelihood(dist, x), start, lb, ub);
		s.setMaxFunEvals(10000);
		s.setMaxIter(20000);
		// Any result other than 1 counts as not converged.
		if (s.solve() != 1) {
			throw new SolverException(dist.getMetadata().getDisplayName(), "Maximum Likelihood", s.getMessage());
		}
		return s.getX();
	}

	/**
	 * @return the log-likelihood of the sample under dist with its current parameters
	 */
	private static double logLikelihood(AbstractDistribution dist, double[] x) {
		double l = 0.0;
		for (double f : dist.pdf(x)) {
			// A zero density gives log 0 = -Infinity, and a negative one gives NaN; either carries
			// through the sum.
			l += Math.log(f);
		}
		return l;
	}

	/**
	 * @return Akaike's information criterion 2k - 2 log L
	 */
	public static double AIC(AbstractDistribution dist, double[] x) {
		// The parameter count is k; k=2 with log L=-10 gives 4+20=24.
		return 2.0 * dist.getPars().length - 2.0 * logLikelihood(dist, x);
	}

	/**
	 * @return Schwarz's (Bayesian) information criterion k log n - 2 log L
	 */
	public static double SIC(AbstractDistribution dist, double[] x) {
		// With n=100, k=2 and log L=-10, this is 2*4.605+20, about 29.21.
		return dist.getPars().length * Math.log(x.length) - 2.0 * logLikelihood(dist, x);
	}

	/**
	 * @return the Hannan-Quinn information criterion 2k log(log n) - 2 log L
	 */
	public static double HQIC(AbstractDistribution dist, double[] x) {
		// With n=1, log(log 1) is -Infinity. For n=2 the penalty is negative, since log 2 < 1.
		return 2.0 * dist.getPars().length * Math.log(Math.log(x.length)) - 2.0 * logLikelihood(dist, x);
	}

	/**
	 * -log L of the sample at the parameters given; +Infinity where the likelihood is 0 or
	 * undefined, so that the simplex moves away.
	 */
	private static class NegLogLikelihood extends AbstractFun {
		private final AbstractDistribution dist;
		private final double[] x;

		NegLogLikelihood(AbstractDistribution dist, double[] x) {
			this.dist = dist;
			// The sample is kept without copying; its order does not matter to the likelihood.
			this.x = x;
		}

		@Override
		public double feval(double[] par) {
			for (int i = 0; i < par.length; i++) {
				dist.setPar(par[i], i);
			}
			double l = logLikelihood(dist, x);
			// NaN and -Infinity both become +Infinity, so the simplex moves away from such points.
			return Double.isNaN(l) || l == Double.NEGATIVE_INFINITY ? Double.POSITIVE_INFINITY : -l;
		}
	}
}
