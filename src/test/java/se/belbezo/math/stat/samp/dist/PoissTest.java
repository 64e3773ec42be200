package se.belbezo.math.stat.samp.dist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PoissTest {

	@Test
	public void givesPmfCdfInvAndMoments() {
		double l = 3.5;
		Poiss poiss = new Poiss(l);
		assertEquals(Math.exp(-l) * l * l * l / 6.0, poiss.pdf(3), 1e-15);
		// The pmf is 0 off the non-negative integers.
		assertEquals(0.0, poiss.pdf(2.5), 0.0);
		assertEquals(0.0, poiss.pdf(-1), 0.0);
		double cdf2 = Math.exp(-l) * (1.0 + l + l * l / 2.0);
		assertEquals(cdf2, poiss.cdf(2.0), 1e-14);
		// The cdf is a step function, constant between integers.
		assertEquals(cdf2, poiss.cdf(2.7), 1e-14);
		// the quantile is the smallest k with cdf(k) >= p
		assertEquals(2.0, poiss.inv(cdf2), 0.0);
		assertEquals(3.0, poiss.inv(cdf2 + 1e-6), 0.0);
		assertEquals(0.0, poiss.inv(0.0), 0.0);
		assertEquals(Double.NaN, poiss.inv(-0.5), 0.0);
		assertEquals(l, poiss.mean(), 0.0);
		assertEquals(l, poiss.var(), 0.0);
		assertEquals(3.0, poiss.mode(), 0.0);
		// entropy has no closed form: it is summed numerically
		double h = 0.0;
		// Terms up to k = 59 stay positive (near 1e-50 at the end), so p*log(p) never meets 0*log
		// 0.
		for (int k = 0; k < 60; k++) {
			double p = poiss.pdf(k);
			h -= p * Math.log(p);
		}
		assertEquals(h, poiss.entropy(), 1e-10);
		// lambda 0 puts all mass at 0, which Ncx2 relies on for delta 0
		assertEquals(1.0, new Poiss(0.0).pdf(0), 0.0);
	}
}
