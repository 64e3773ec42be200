/*
 * Checks that truncated sampling stays within its bounds and that the standard normal quantile
 * inverts erfc from both tails.
 */
package se.belbezo.math.stat.samp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import se.belbezo.math.stat.samp.dist.Chi2;
import se.belbezo.math.stat.samp.dist.Norm;

public class AbstractDistributionTest {

	@Test
	public void samplesStayWithinTheTruncationBounds() {
		Norm norm = new Norm(0.0, 1.0);
		norm.setTrMin(1.0);
		norm.setTrMax(1.5);
		for (double x : norm.rand(2000)) {
			assertTrue(x >= 1.0 && x <= 1.5);
		}
		Chi2 chi2 = new Chi2(3.0);
		// Only the upper bound is set, since chi-square values are never negative.
		chi2.setTrMax(0.5);
		for (double x : chi2.rand(500)) {
			assertTrue(x >= 0.0 && x <= 0.5);
		}
	}

	@Test
	public void standardNormalQuantileKeepsPrecisionInTheTails() {
		for (double p : new double[] { 1e-300, 1e-20, 0.02, 0.3 }) {
			double z = DistUtil.getInvCDF(p, true);
			// The tolerance is relative to p, so 1e-300 tests the far tail.
			assertEquals(p, 0.5 * DistUtil.erfc(-z / Math.sqrt(2.0)), 1e-12 * p);
			assertEquals(-z, DistUtil.getInvCDF(p, false), 0.0);
		}
		// p = 0 gives minus infinity, and p above 1 gives NaN.
		assertEquals(Double.NEGATIVE_INFINITY, DistUtil.getInvCDF(0.0, true), 0.0);
		assertEquals(Double.NaN, DistUtil.getInvCDF(1.01, true), 0.0);
	}
}
