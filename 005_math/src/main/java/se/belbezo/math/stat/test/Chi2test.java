package se.belbezo.math.stat.test;

import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.Chi2;
import se.belbezo.math.stat.samp.hist.BinSize;

/**
 * Chi-square goodness-of-fit test of a sample against a fully specified distribution. The bins
 * are (about) equally probable under the distribution: their edges are its quantiles at j/k,
 * with k bins by Sturges' rule; edges that coincide (discrete distributions) are merged. The
 * statistic sum (O-E)^2/E has k-1 degrees of freedom.
 */
public class Chi2test {

	private final double statistic;

	private final int df;

	/**
	 * @param x the sample
	 * @param dist the hypothesized distribution
	 */
	public Chi2test(double[] x, IDistribution dist) {
		// k is at least 1, so edges can hold up to k-1 quantiles plus the final infinite edge.
		int k = BinSize.getSize(x, "Sturges");
		double[] edges = new double[k];
		int m = 0;
		for (int j = 1; j < k; j++) {
			double e = dist.inv((double) j / k);
			// A quantile that is not strictly greater than the last kept one is dropped, which
			// merges its bin with the one below.
			if (m == 0 || e > edges[m - 1]) {
				edges[m++] = e;
			}
		}
		// The last bin is open above, so every value finds a bin and the search below ends.
		edges[m++] = Double.POSITIVE_INFINITY;
		// bin b is (edges[b-1], edges[b]]
		double[] observed = new double[m];
		for (double xi : x) {
			int b = 0;
			// A value equal to an edge goes to the lower bin, matching cdf, which includes its own
			// point.
			while (xi > edges[b]) {
				b++;
			}
			observed[b]++;
		}
		double sum = 0.0;
		double below = 0.0;
		for (int b = 0; b < m; b++) {
			// The last bin takes all the remaining probability above the previous edge.
			double at = b == m - 1 ? 1.0 : dist.cdf(edges[b]);
			double expected = x.length * (at - below);
			sum += (observed[b] - expected) * (observed[b] - expected) / expected;
			below = at;
		}
		statistic = sum;
		// Degrees of freedom count the bins after merging; 8 bins without merges give 7.
		df = m - 1;
	}

	public double C2statistic() {
		return statistic;
	}

	/**
	 * @return the probability of a statistic at least as large under the hypothesized
	 * distribution
	 */
	public double pValue() {
		return 1.0 - new Chi2(df).cdf(statistic);
	}

	/**
	 * @param alpha the significance level
	 * @return true if the hypothesized distribution is rejected at level alpha
	 */
	public boolean H(double alpha) {
		return pValue() < alpha;
	}
}
