package se.belbezo.math.stat.samp.dist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Chi2Test {

	@Test
	public void givesPdfCdfInvAndMomentsOfTwoDegreesOfFreedom() {
		// With 2 degrees of freedom the chi-square is exponential with mean 2.
		Chi2 chi2 = new Chi2(2.0);
		for (double x : new double[] { 0.1, 1.0, 3.0, 10.0 }) {
			assertEquals(1.0 - Math.exp(-x / 2.0), chi2.cdf(x), 1e-14);
			assertEquals(Math.exp(-x / 2.0) / 2.0, chi2.pdf(x), 1e-14);
			assertEquals(Math.exp(-x / 2.0), chi2.survival(x), 1e-14);
			// The hazard pdf/survival is the constant 1/2, and the cumulative hazard is x/2.
			assertEquals(0.5, chi2.hazard(x), 1e-12);
			assertEquals(x / 2.0, chi2.chazard(x), 1e-12);
		}
		// inv has no closed form here: it inverts the cdf numerically
		assertEquals(3.0, chi2.inv(1.0 - Math.exp(-1.5)), 1e-12);
		// The ends: p = 0 gives 0, p = 1 gives infinity, and p outside [0, 1] gives NaN.
		assertEquals(0.0, chi2.inv(0.0), 0.0);
		assertEquals(Double.POSITIVE_INFINITY, chi2.inv(1.0), 0.0);
		assertEquals(Double.NaN, chi2.inv(1.1), 0.0);
		assertEquals(2.0, chi2.mean(), 0.0);
		assertEquals(4.0, chi2.var(), 0.0);
		// The mode max(v - 2, 0) is 0 for v = 2.
		assertEquals(0.0, chi2.mode(), 0.0);
		// The entropy of an exponential with mean 2 is 1 + ln 2.
		assertEquals(1.0 + Math.log(2.0), chi2.entropy(), 1e-14);
		assertEquals(0.0, chi2.cdf(-1.0), 0.0);
	}
}
