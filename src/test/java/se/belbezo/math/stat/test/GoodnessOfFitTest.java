package se.belbezo.math.stat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import se.belbezo.math.stat.samp.dist.Norm;

public class GoodnessOfFitTest {

	private final Norm norm = new Norm(0.0, 1.0);

	@Test
	public void kolmogorovSmirnovWithItsTails() {
		// one point at F = 0.8: D = 0.8 with P(D >= d) = 2(1-d); D+ = 0.2 with P = 0.8; D- = 0.8
		// with P = 0.2
		double[] x = { norm.inv(0.8) };
		// The two-sided test is the default and takes the larger of D+ and D-.
		Kstest two = new Kstest(x, norm);
		assertEquals(0.8, two.KSstatistic(), 1e-12);
		assertEquals(0.4, two.pValue(), 1e-9);
		Kstest right = new Kstest(x, norm, Kstest.TAIL.RIGHT);
		assertEquals(0.2, right.KSstatistic(), 1e-12);
		assertEquals(0.8, right.pValue(), 1e-12);
		Kstest left = new Kstest(x, norm, Kstest.TAIL.LEFT);
		assertEquals(0.8, left.KSstatistic(), 1e-12);
		assertEquals(0.2, left.pValue(), 1e-12);
		// F = 0.1, 0.4, 0.7: D+ = 0.3, and Smirnov's exact formula gives
		// P = 0.3*(0.7^3/0.3 + 3*(0.7-1/3)^2 + 3*(0.7-2/3)*(0.3+2/3)) = 0.493
		Kstest three = new Kstest(norm.inv(new double[] { 0.7, 0.1, 0.4 }), norm, Kstest.TAIL.RIGHT);
		assertEquals(0.3, three.KSstatistic(), 1e-12);
		assertEquals(0.493, three.pValue(), 1e-12);
		assertFalse(two.H(0.05));
		// 4 to 7 lie so far in the upper tail of N(0, 1) that every F is near 1, so D is near 1
		// and H rejects at 5%.
		assertTrue(new Kstest(new double[] { 4.0, 5.0, 6.0, 7.0 }, norm).H(0.05));
	}

	@Test
	public void andersonDarling() {
		// n = 2 at F = 0.25, 0.75: A^2 = -2 - (2 ln 0.25 + 6 ln 0.75)/2
		AnDartest ad = new AnDartest(norm.inv(new double[] { 0.75, 0.25 }), norm);
		assertEquals(-2.0 - Math.log(0.25) - 3.0 * Math.log(0.75), ad.AnDarstatistic(), 1e-12);
		// one point with A^2 = -1 - ln(u(1-u)) = 2.492, the 5% critical value
		double u = (1.0 - Math.sqrt(1.0 - 4.0 * Math.exp(-3.492))) / 2.0;
		AnDartest critical = new AnDartest(new double[] { norm.inv(u) }, norm);
		assertEquals(2.492, critical.AnDarstatistic(), 1e-9);
		assertEquals(0.05, critical.pValue(), 1e-3);
	}

	@Test
	public void chiSquare() {
		// 8 values give 4 bins by Sturges' rule, edged at the quartiles
		double[] fit = norm.inv(new double[] { 0.1, 0.2, 0.3, 0.4, 0.6, 0.7, 0.8, 0.9 });
		Chi2test good = new Chi2test(fit, norm);
		// Each quartile bin holds 2 of the 8 points, exactly the 2 expected, so the statistic is 0
		// and the p-value 1.
		assertEquals(0.0, good.C2statistic(), 1e-12);
		assertEquals(1.0, good.pValue(), 1e-12);
		assertFalse(good.H(0.05));
		double[] bad = norm.inv(new double[] { 0.8, 0.81, 0.82, 0.83, 0.84, 0.85, 0.86, 0.87 });
		Chi2test poor = new Chi2test(bad, norm);
		// (8-2)^2/2 + 3*(0-2)^2/2
		assertEquals(24.0, poor.C2statistic(), 1e-12);
		assertTrue(poor.H(0.05));
	}
}
