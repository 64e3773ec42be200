package se.belbezo.math.stat;

import java.util.Arrays;

/**
 * Descriptive statistics of a sample.
 */
public class Descriptive {

	public static double sum(double[] x) {
		double s = 0.0;
		for (double xi : x) {
			s += xi;
		}
		return s;
	}

	public static int sum(int[] x) {
		// An int sum wraps around on overflow.
		int s = 0;
		for (int xi : x) {
			s += xi;
		}
		return s;
	}

	public static double mean(double[] x) {
		// An empty sample gives 0/0 = NaN.
		return sum(x) / x.length;
	}

	/**
	 * @return the sample variance, with divisor n-1
	 */
	public static double var(double[] x) {
		double m = mean(x);
		double s = 0.0;
		for (double xi : x) {
			s += (xi - m) * (xi - m);
		}
		// One value gives 0/0 = NaN.
		return s / (x.length - 1);
	}

	/**
	 * @return the sample standard deviation, with divisor n-1
	 */
	public static double std(double[] x) {
		return Math.sqrt(var(x));
	}

	public static double min(double[] x) {
		// An empty sample gives +infinity here and -infinity in max; a NaN value gives NaN.
		double m = Double.POSITIVE_INFINITY;
		for (double xi : x) {
			m = Math.min(m, xi);
		}
		return m;
	}

	public static double max(double[] x) {
		double m = Double.NEGATIVE_INFINITY;
		for (double xi : x) {
			m = Math.max(m, xi);
		}
		return m;
	}

	/**
	 * The p-th percentile: the sorted values are taken as the percentiles 100*(i+0.5)/n, and p is
	 * interpolated linearly between them; below the first or above the last the end value is
	 * returned.
	 * @param x the sample (not changed)
	 * @param p the percent, 0 to 100
	 */
	public static double prctile(double[] x, double p) {
		double[] s = x.clone();
		Arrays.sort(s);
		int n = s.length;
		// E.g. n = 4, p = 50: pos = 1.5, the mean of s[1] and s[2]. An empty sample fails at s[0].
		double pos = p / 100.0 * n - 0.5;
		if (pos <= 0.0) {
			return s[0];
		} else if (pos >= n - 1) {
			return s[n - 1];
		}
		int i = (int) Math.floor(pos);
		return s[i] + (pos - i) * (s[i + 1] - s[i]);
	}

	/**
	 * @param q the probability, 0 to 1
	 * @return the q-quantile, as {@link #prctile(double[], double)} of 100q
	 */
	public static double quantile(double[] x, double q) {
		return prctile(x, 100.0 * q);
	}
}
