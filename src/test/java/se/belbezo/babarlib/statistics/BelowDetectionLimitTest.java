package se.belbezo.babarlib.statistics;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * Regression on normal scores of a sample with values below the detection limit.
 */
public class BelowDetectionLimitTest {

	@Test
	public void mainsSampleGivesItsLogMeanAndSpread() {
		// the main's data: ten measurements and three below the limit, fitted on logs with
		// half-order plotting positions (the observed logs against the normal scores of
		// (j - 0.5)/13, j = 4..13)
		double[] measured = { 141.1609, 5.5766, 748.2411, 2.3170, 29.9156, 0.9588, 4.7244, 6.1319, 44.8208, 132.1935 };
		// Thirteen values in all. The three below the limit take the lowest ranks, which is why
		// the measured ones start at j = 4.
		double[] below = { 0.8, 0.7, 0.6 };
		double[] muSigma = BelowDetectionLimit.fittingRegression(StatUtil.log(measured), StatUtil.log(below), true);
		// The result is {mu, sigma} on the log scale.
		assertArrayEquals(new double[] { 1.8795968, 2.7993332 }, muSigma, 1e-6);
	}
}
