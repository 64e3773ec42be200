package se.belbezo.math.stat.samp;

/**
 * Base of the continuous distributions. A subclass gives its metadata, pdf, cdf and mom; this
 * class inverts the cdf numerically and integrates the moments numerically where the subclass has
 * no closed form.
 */
public abstract class AbstractContinuousDistribution extends AbstractDistribution implements IContinuousDistribution {

	/** Number of Simpson intervals for the numerical moments (even). */
	private static final int INTERVALS = 20000;

	/** The moments are integrated between the TAIL and 1-TAIL quantiles. */
	private static final double TAIL = 1e-12;

	protected AbstractContinuousDistribution() {
	}

	protected AbstractContinuousDistribution(Object[] pars) {
		super(pars);
	}

	/**
	 * Inverts the cdf by bisection: the support ({@link #min()}, {@link #max()}) or, where it is
	 * unbounded, a doubling search brackets the quantile. 0 gives min(), 1 gives max(), and p
	 * outside [0,1] gives NaN. Override where there is a closed form.
	 */
	public double[] inv(double[] p) {
		double[] x = new double[p.length];
		for (int i = 0; i < p.length; i++) {
			x[i] = invert(p[i]);
		}
		return x;
	}

	private double invert(double p) {
		// Written negated so that a NaN p also gives NaN.
		if (!(p >= 0.0 && p <= 1.0)) {
			return Double.NaN;
		} else if (p == 0.0) {
			return min();
		} else if (p == 1.0) {
			return max();
		}
		double lo = min();
		double hi = max();
		double width = 1.0;
		if (Double.isInfinite(lo)) {
			// The lower end moves to -2, -4, -8, ... until cdf(lo) <= p.
			lo = Double.isInfinite(hi) ? -1.0 : hi - 1.0;
			while (cdf(lo) > p) {
				lo -= width;
				width *= 2.0;
			}
		}
		if (Double.isInfinite(hi)) {
			// The upper end starts one above lo and doubles its step until cdf(hi) >= p.
			hi = lo + 1.0;
			width = 1.0;
			while (cdf(hi) < p) {
				hi += width;
				width *= 2.0;
			}
		}
		while (true) {
			double mid = 0.5 * (lo + hi);
			// done when the ends agree to 1e-14 (relative) or are neighbouring doubles; the cdf
			// reaches p at hi
			if (mid <= lo || mid >= hi || hi - lo <= 1e-14 * Math.max(Math.abs(lo), Math.abs(hi))) {
				// hi is returned because it is the end where the cdf has reached p.
				return hi;
			}
			if (cdf(mid) < p) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
	}

	/**
	 * Simpson's rule on the pdf between the 1e-12 and 1-1e-12 quantiles.
	 */
	@Override
	protected double[][] quadrature() {
		// Quantiles stand in for infinite support so that the grid is finite.
		double a = inv(TAIL);
		double b = inv(1.0 - TAIL);
		double h = (b - a) / INTERVALS;
		double[] x = new double[INTERVALS + 1];
		for (int i = 0; i <= INTERVALS; i++) {
			x[i] = a + i * h;
		}
		double[] f = pdf(x);
		double[] w = new double[x.length];
		for (int i = 0; i <= INTERVALS; i++) {
			// Simpson weights 1, 4, 2, 4, ..., 2, 4, 1 times h/3, which needs INTERVALS even; the
			// pdf is folded into w.
			double c = (i == 0 || i == INTERVALS) ? 1.0 : (i % 2 == 1 ? 4.0 : 2.0);
			w[i] = c * h / 3.0 * f[i];
		}
		return new double[][] { x, w, f };
	}
}
