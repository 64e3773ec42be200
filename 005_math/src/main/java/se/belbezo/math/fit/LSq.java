package se.belbezo.math.fit;

import java.util.Arrays;

import se.belbezo.math.optim.AbstractFun;
import se.belbezo.math.optim.Fminsearch;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Least squares fitting of a continuous distribution to a sample.
 */
public class LSq {

	/**
	 * Minimises the sum of squares between the cdf at the sorted sample and the plotting positions
	 * (i-0.5)/n with Fminsearch, starting from the distribution's current parameters. The
	 * parameters of dist are changed on the way.
	 * @param dist the distribution
	 * @param x the sample
	 * @return the parameters of the least sum of squares found
	 */
	public static double[] fit(AbstractContinuousDistribution dist, double[] x) {
		Object[] pars = dist.getPars();
		double[] start = new double[pars.length];
		for (int i = 0; i < start.length; i++) {
			// Every parameter must be a Number, or the cast fails.
			start[i] = ((Number) pars[i]).doubleValue();
		}
		double[] lo = new double[start.length];
		double[] hi = new double[start.length];
		// The parameters are unbounded; invalid ones are rejected by returning +Infinity from
		// feval instead.
		Arrays.fill(lo, Double.NEGATIVE_INFINITY);
		Arrays.fill(hi, Double.POSITIVE_INFINITY);
		Fminsearch s = new Fminsearch(new SumOfSquares(dist, x), start, lo, hi);
		s.setMaxFunEvals(10000);
		s.setMaxIter(20000);
		// The returned point is taken from the solver as it stands after solve.
		s.solve();
		return s.getX();
	}

	/**
	 * The sum of squares at the parameters given; +Infinity for invalid parameters, so that the
	 * simplex moves away.
	 */
	private static class SumOfSquares extends AbstractFun {
		private final AbstractContinuousDistribution dist;
		private final double[] x;

		SumOfSquares(AbstractContinuousDistribution dist, double[] x) {
			this.dist = dist;
			// The sample is cloned before sorting, so the caller's array keeps its order.
			this.x = x.clone();
			Arrays.sort(this.x);
		}

		@Override
		public double feval(double[] par) {
			// Checked before setPar, so an invalid point never reaches the distribution.
			if (!dist.isValidPars(par)) {
				return Double.POSITIVE_INFINITY;
			}
			for (int i = 0; i < par.length; i++) {
				dist.setPar(par[i], i);
			}
			double[] f = dist.cdf(x);
			double ss = 0.0;
			for (int i = 0; i < f.length; i++) {
				// These are the plotting positions (i+0.5)/n; n=4 gives 0.125, 0.375, 0.625,
				// 0.875.
				double r = f[i] - (i + 0.5) / f.length;
				ss += r * r;
			}
			return ss;
		}
	}
}
