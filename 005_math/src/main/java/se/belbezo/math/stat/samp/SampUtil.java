package se.belbezo.math.stat.samp;

/**
 * Helpers for sampling.
 */
public class SampUtil {

	/**
	 * Maps a sample from [0,1] linearly onto [min,max].
	 * @param sample values in [0,1]
	 * @param min the image of 0
	 * @param max the image of 1
	 * @return a new array with min + u*(max-min) for each u
	 */
	public static double[] transformSampleForCutoff(double[] sample, double min, double max) {
		double[] t = new double[sample.length];
		for (int i = 0; i < sample.length; i++) {
			// E.g. u = 0.5 with min 0.2 and max 0.6 gives 0.4; min above max reverses the order.
			t[i] = min + sample[i] * (max - min);
		}
		return t;
	}
}
