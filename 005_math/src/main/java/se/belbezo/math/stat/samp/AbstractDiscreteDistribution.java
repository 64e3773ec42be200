package se.belbezo.math.stat.samp;

/**
 * Base of the discrete distributions, whose values are integers. pdf gives the probability mass.
 * A subclass gives its metadata, pdf, cdf and mom; this class finds quantiles by searching the
 * cdf and sums the moments numerically where the subclass has no closed form.
 */
public abstract class AbstractDiscreteDistribution extends AbstractDistribution {

	/** The moments are summed between the TAIL and 1-TAIL quantiles. */
	private static final double TAIL = 1e-12;

	protected AbstractDiscreteDistribution() {
	}

	protected AbstractDiscreteDistribution(Object[] pars) {
		super(pars);
	}

	/**
	 * The smallest integer k with cdf(k) &gt;= p, found by bisection over the integers between
	 * {@link #min()} and {@link #max()} (or a doubling search where these are infinite). 0 gives
	 * min(), 1 gives max(), and p outside [0,1] gives NaN. Override where there is a closed form.
	 */
	public double[] inv(double[] p) {
		double[] x = new double[p.length];
		for (int i = 0; i < p.length; i++) {
			x[i] = invert(p[i]);
		}
		return x;
	}

	private double invert(double p) {
		if (!(p >= 0.0 && p <= 1.0)) {
			return Double.NaN;
		} else if (p == 0.0) {
			return min();
		} else if (p == 1.0) {
			return max();
		}
		// cdf sums may come out a few ulps below the exact value
		double target = p * (1.0 - 1e-12);
		// One below the support, where the cdf is 0, so cdf(lo) < target holds from the start.
		double lo = min() - 1.0;
		double hi = max();
		double width = 1.0;
		if (Double.isInfinite(lo)) {
			lo = Double.isInfinite(hi) ? -1.0 : hi - 1.0;
			// Uses >= to keep cdf(lo) strictly below target.
			while (cdf(lo) >= target) {
				lo -= width;
				width *= 2.0;
			}
		}
		if (Double.isInfinite(hi)) {
			hi = lo + 1.0;
			width = 1.0;
			while (cdf(hi) < target) {
				hi += width;
				width *= 2.0;
			}
		}
		// cdf(lo) < target <= cdf(hi)
		while (hi - lo > 1.0) {
			// floor keeps mid an integer; since hi - lo > 1, mid lies strictly between lo and hi.
			double mid = Math.floor(0.5 * (lo + hi));
			if (cdf(mid) < target) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
		// The smallest integer whose cdf reaches target.
		return hi;
	}

	/**
	 * The integers between the 1e-12 and 1-1e-12 quantiles, weighted by their probability.
	 */
	@Override
	protected double[][] quadrature() {
		double a = inv(TAIL);
		double b = inv(1.0 - TAIL);
		// Both ends included: a = 0, b = 12 gives 13 points.
		double[] x = new double[(int) (b - a) + 1];
		for (int i = 0; i < x.length; i++) {
			x[i] = a + i;
		}
		double[] f = pdf(x);
		// For a mass function the weights are the probabilities themselves, so f fills both
		// places.
		return new double[][] { x, f, f };
	}
}
