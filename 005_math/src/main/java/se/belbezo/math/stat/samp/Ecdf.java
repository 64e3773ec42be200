package se.belbezo.math.stat.samp;

import java.util.Arrays;

/**
 * The empirical cumulative distribution function of a sample.
 */
public class Ecdf {

	/**
	 * @param x the sample (not changed)
	 * @return {f, v}: v holds the smallest value followed by the distinct sorted values, f holds
	 * 0 followed by the share of the sample at or below each distinct value; e.g. {3,1,3} gives
	 * f = {0, 1/3, 1} and v = {1, 1, 3}
	 */
	public static double[][] cdf(double[] x) {
		// Sorted on a copy so the caller's array keeps its order.
		double[] s = x.clone();
		Arrays.sort(s);
		int n = s.length;
		double[] f = new double[n + 1];
		double[] v = new double[n + 1];
		// An empty sample throws ArrayIndexOutOfBoundsException here.
		v[0] = s[0];
		int m = 1;
		for (int i = 0; i < n; i++) {
			// A value is recorded at its last occurrence, so f counts all ties at or below it:
			// {1,3,3} records 1 with 1/3 and 3 with 1.
			if (i == n - 1 || s[i + 1] != s[i]) {
				v[m] = s[i];
				f[m] = (i + 1.0) / n;
				m++;
			}
		}
		// Both arrays are cut to the m entries actually filled.
		return new double[][] { Arrays.copyOf(f, m), Arrays.copyOf(v, m) };
	}
}
