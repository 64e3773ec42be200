package se.belbezo.math.stat.samp.hist;

import se.belbezo.math.stat.Descriptive;

/**
 * Rules for the number of bins of a histogram of a sample.
 */
public class BinSize {

	/** The largest number of bins the "Optimal" rule tries. */
	private static final int MAX_OPTIMAL = 1000;

	/**
	 * @param x the sample
	 * @param method "Sturges" (log2(n)+1 bins), "Scott" (width 3.49 std n^-1/3),
	 * "Freedman-Diaconis" (width 2 IQR n^-1/3), "Venables-Ripley" (width 4*1.06 min(std, IQR/1.34)
	 * n^-1/5, their normal reference bandwidth) or "Optimal" (the count that minimises the
	 * Shimazaki-Shinomoto cost (2 mean - variance)/width^2 of the bin counts)
	 * @return the number of bins, at least 1
	 * @throws IllegalArgumentException for another method
	 */
	public static int getSize(double[] x, String method) {
		int n = x.length;
		double range = Descriptive.max(x) - Descriptive.min(x);
		double iqr = Descriptive.quantile(x, 0.75) - Descriptive.quantile(x, 0.25);
		double width;
		if (method.equals("Sturges")) {
			// n=100 gives ceil(6.64+1) = 8 bins.
			return (int) Math.ceil(Math.log(n) / Math.log(2.0) + 1.0);
		} else if (method.equals("Scott")) {
			width = 3.49 * Descriptive.std(x) * Math.pow(n, -1.0 / 3.0);
		} else if (method.equals("Freedman-Diaconis")) {
			width = 2.0 * iqr * Math.pow(n, -1.0 / 3.0);
		} else if (method.equals("Venables-Ripley")) {
			width = 4.0 * 1.06 * Math.min(Descriptive.std(x), iqr / 1.34) * Math.pow(n, -0.2);
		} else if (method.equals("Optimal")) {
			return optimal(x, range);
		} else {
			throw new IllegalArgumentException("Unknown bin size method: " + method);
		}
		// A zero width, as for a constant sample or a zero IQR, gives 1 bin; a range of 10 with a
		// width of 3 gives 4.
		return width > 0.0 ? Math.max(1, (int) Math.ceil(range / width)) : 1;
	}

	private static int optimal(double[] x, double range) {
		double min = Descriptive.min(x);
		int best = 1;
		double bestCost = Double.POSITIVE_INFINITY;
		// Tries at most one bin for each value, and never more than MAX_OPTIMAL.
		for (int k = 1; k <= Math.min(x.length, MAX_OPTIMAL); k++) {
			double width = range / k;
			double[] counts = new double[k];
			for (double xi : x) {
				// The clamp puts the maximum, which would index k, into the last bin.
				counts[Math.min(k - 1, (int) ((xi - min) / width))]++;
			}
			double mean = Descriptive.mean(counts);
			double var = 0.0;
			for (double c : counts) {
				var += (c - mean) * (c - mean);
			}
			// Divided by k, not k-1, as the cost formula uses.
			var /= k;
			double cost = (2.0 * mean - var) / (width * width);
			// Strict comparison, so on a tie the smaller count is kept.
			if (cost < bestCost) {
				bestCost = cost;
				best = k;
			}
		}
		return best;
	}
}
