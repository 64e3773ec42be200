/*
 * Checks Norm's pdf, cdf, quantile, median, moments and sampling, and its two fitting methods on a
 * four-point sample. It also checks how inv and isValidPars treat input out of range.
 */
package se.belbezo.math.stat.samp.dist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import se.belbezo.math.stat.Descriptive;

public class NormTest {

	@Test
	public void givesPdfCdfInvSamplesAndMoments() {
		Norm norm = new Norm(0.0, 1.0);
		assertEquals(0.975, norm.cdf(1.96), 1e-5);
		// This is the 0.975 quantile to full precision; cdf(1.96) is only checked to 1e-5 because
		// 1.96 is rounded.
		assertEquals(1.959963984540054, norm.inv(0.975), 1e-12);
		assertEquals(1.0 / Math.sqrt(2.0 * Math.PI), norm.pdf(0.0), 1e-15);
		assertEquals(0.0, norm.median(), 1e-12);

		Norm shifted = new Norm(3.0, 2.0);
		assertEquals(3.0, shifted.mean(), 0.0);
		assertEquals(2.0, shifted.std(), 1e-15);
		// With 20000 draws, sampling error stays well inside the 0.1 tolerance.
		double[] x = shifted.rand(20000);
		assertEquals(3.0, Descriptive.mean(x), 0.1);
		assertEquals(2.0, Descriptive.std(x), 0.1);

		// mle divides by n, mom by n-1 (see Norm)
		double[] p = { 0.1, 0.3, 0.6, 0.7 };
		// The mean is 1.7/4 = 0.425, and the squared deviations 0.105625 + 0.015625 + 0.030625 +
		// 0.075625 sum to 0.2275.
		assertArrayEquals(new double[] { 0.425, Math.sqrt(0.2275 / 4.0) }, norm.mle(p), 1e-12);
		assertArrayEquals(new double[] { 0.425, Math.sqrt(0.2275 / 3.0) }, norm.mom(p), 1e-12);
	}

	@Test
	public void rejectsProbabilitiesOutsideUnitIntervalAndNonPositiveSigma() {
		Norm norm = new Norm(0.0, 1.0);
		// Probabilities below 0, above 1 or NaN map to NaN, while 0 and 1 map to minus and plus
		// infinity.
		double[] x = norm.inv(new double[] { -0.1, 1.5, Double.NaN, 0.0, 1.0 });
		assertTrue(Double.isNaN(x[0]) && Double.isNaN(x[1]) && Double.isNaN(x[2]));
		assertEquals(Double.NEGATIVE_INFINITY, x[3], 0.0);
		assertEquals(Double.POSITIVE_INFINITY, x[4], 0.0);

		assertTrue(norm.isValidPars(new double[] { 0.0, 1.0 }));
		assertFalse(norm.isValidPars(new double[] { 0.0, 0.0 }));
		assertFalse(norm.isValidPars(new double[] { 0.0, -1.0 }));
		// A single value is too few parameters.
		assertFalse(norm.isValidPars(new double[] { 0.0 }));
	}
}
