package se.belbezo.math.stat.test;

import java.util.Arrays;

import org.apache.commons.math3.stat.inference.KolmogorovSmirnovTest;
import org.apache.commons.math3.util.CombinatoricsUtils;

import se.belbezo.math.stat.samp.IDistribution;

/**
 * One-sample Kolmogorov-Smirnov test of a sample against a distribution.
 */
public class Kstest {

	/**
	 * The alternative: TWO for any difference between the empirical and the hypothesized cdf,
	 * RIGHT for an empirical cdf above it (statistic max(Fn-F)), LEFT for one below it
	 * (statistic max(F-Fn)).
	 */
	public enum TAIL {
		LEFT, RIGHT, TWO
	}

	private final int n;

	private final TAIL tail;

	private final double statistic;

	/**
	 * Two-sided test.
	 */
	public Kstest(double[] x, IDistribution dist) {
		this(x, dist, TAIL.TWO);
	}

	/**
	 * @param x the sample
	 * @param dist the hypothesized distribution
	 * @param tail the alternative
	 */
	public Kstest(double[] x, IDistribution dist, TAIL tail) {
		// Sorted on a copy, so the caller's array keeps its order.
		double[] s = x.clone();
		Arrays.sort(s);
		n = s.length;
		this.tail = tail;
		double[] f = dist.cdf(s);
		double above = 0.0;
		double below = 0.0;
		for (int i = 0; i < n; i++) {
			// Fn reaches (i+1)/n at s[i] and is i/n just below it, so both sides of each jump are
			// checked.
			above = Math.max(above, (i + 1.0) / n - f[i]);
			below = Math.max(below, f[i] - (double) i / n);
		}
		// Both maxima start at 0, so the statistic is never negative.
		statistic = tail == TAIL.TWO ? Math.max(above, below) : (tail == TAIL.RIGHT ? above : below);
	}

	public double KSstatistic() {
		return statistic;
	}

	/**
	 * @return the probability of a statistic at least as large under the hypothesized
	 * distribution: exact for the two-sided test, and from the Smirnov (Birnbaum-Tingey) formula
	 * for one side
	 */
	public double pValue() {
		if (tail == TAIL.TWO) {
			// commons-math's cdf(d, n) is P(D_n < d), so this is P(D_n >= d).
			return 1.0 - new KolmogorovSmirnovTest().cdf(statistic, n);
		}
		// Also avoids log(0) in the j=0 term below.
		if (statistic <= 0.0) {
			return 1.0;
		}
		double p = 0.0;
		// Sums C(n,j)(1-d-j/n)^(n-j)(d+j/n)^(j-1) for j up to n(1-d); logs keep the binomial from
		// overflowing for large n.
		for (int j = 0; j <= Math.floor(n * (1.0 - statistic)); j++) {
			double logTerm = CombinatoricsUtils.binomialCoefficientLog(n, j) + (n - j) * Math.log(1.0 - statistic - (double) j / n)
					+ (j - 1) * Math.log(statistic + (double) j / n);
			p += Math.exp(logTerm);
		}
		// Capped at 1 against rounding in the sum.
		return Math.min(1.0, statistic * p);
	}

	/**
	 * @param alpha the significance level
	 * @return true if the hypothesized distribution is rejected at level alpha
	 */
	public boolean H(double alpha) {
		return pValue() < alpha;
	}
}
