package se.belbezo.math.stat.test;

import java.util.Arrays;

import se.belbezo.math.stat.samp.IDistribution;

/**
 * Anderson-Darling test of a sample against a fully specified distribution.
 */
public class AnDartest {

	private final double statistic;

	/**
	 * @param x the sample
	 * @param dist the hypothesized distribution
	 */
	public AnDartest(double[] x, IDistribution dist) {
		// Sorted on a copy, so the caller's array keeps its order.
		double[] s = x.clone();
		Arrays.sort(s);
		int n = s.length;
		double[] f = dist.cdf(s);
		// A^2 = -n - 1/n sum (2i-1) [ln F(x_i) + ln(1 - F(x_(n+1-i)))], i = 1..n
		double sum = 0.0;
		for (int i = 0; i < n; i++) {
			// With zero-based i, 2i+1 is the formula's 2i-1, and f[n-1-i] is F(x_(n+1-i)).
			sum += (2.0 * i + 1.0) * (Math.log(f[i]) + Math.log(1.0 - f[n - 1 - i]));
		}
		statistic = -n - sum / n;
	}

	public double AnDarstatistic() {
		return statistic;
	}

	/**
	 * @return the probability of a statistic at least as large under the hypothesized
	 * distribution, from the limiting distribution of A^2 (Marsaglia and Marsaglia's
	 * approximation)
	 */
	public double pValue() {
		double z = statistic;
		double cdf;
		// A statistic at or below 0 gives a p-value of 1.
		if (z <= 0.0) {
			cdf = 0.0;
		} else if (z < 2.0) {
			// Two separate fits: one below 2 and one from 2 up.
			cdf = Math.exp(-1.2337141 / z) / Math.sqrt(z)
					* (2.00012 + (0.247105 - (0.0649821 - (0.0347962 - (0.011672 - 0.00168691 * z) * z) * z) * z) * z);
		} else {
			cdf = Math.exp(-Math.exp(1.0776 - (2.30695 - (0.43424 - (0.082433 - (0.008056 - 0.0003146 * z) * z) * z) * z) * z));
		}
		return 1.0 - cdf;
	}
}
