/*
 * Checks the noncentral chi-square distribution Ncx2 against a reference built here as a
 * Poisson-weighted sum of central chi-square terms. It also checks the moments, the delta-zero
 * case against Chi2, replacing parameters through setPars, and maximum-likelihood fitting.
 */
package se.belbezo.math.stat.samp.dist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.apache.commons.math3.special.Gamma;
import org.junit.Test;

import se.belbezo.math.ode.SolverException;

public class Ncx2Test {

	/** The Poisson(delta/2) mixture of chi-square cdfs (pdfs if density) with v+2k degrees of freedom. */
	private static double mixture(double v, double delta, double x, boolean density) {
		double s = 0.0;
		// With delta 2 the weights fall off as 1/k!, so 200 terms leave a tail far below the 1e-13
		// tolerance.
		for (int k = 0; k < 200; k++) {
			// Poisson weight e^(-d/2) (d/2)^k / k!, taken in logs so that k! does not overflow;
			// for delta 2 and k = 0 it is e^-1.
			double w = Math.exp(-delta / 2.0 + k * Math.log(delta / 2.0) - Gamma.logGamma(k + 1.0));
			double a = v / 2.0 + k;
			// The pdf term is (x/2)^(a-1) e^(-x/2) / (2 Gamma(a)), the chi-square density with 2a
			// degrees of freedom; the cdf term is the regularized lower gamma P(a, x/2).
			s += w * (density ? Math.exp((a - 1.0) * Math.log(x / 2.0) - x / 2.0 - Gamma.logGamma(a)) / 2.0
					: Gamma.regularizedGammaP(a, x / 2.0));
		}
		return s;
	}

	@Test
	public void givesPdfCdfInvAndMoments() {
		Ncx2 ncx2 = new Ncx2(3.0, 2.0);
		for (double x : new double[] { 0.2, 3.0, 8.0, 25.0 }) {
			assertEquals(mixture(3.0, 2.0, x, true), ncx2.pdf(x), 1e-13);
			assertEquals(mixture(3.0, 2.0, x, false), ncx2.cdf(x), 1e-13);
			// The tolerance scales with x, so large quantiles get a looser absolute bound.
			assertEquals(x, ncx2.inv(ncx2.cdf(x)), 1e-9 * x);
		}
		// The mean is v + delta = 3 + 2, and the variance is 2(v + 2 delta) = 2(3 + 4) = 14.
		assertEquals(5.0, ncx2.mean(), 0.0);
		assertEquals(14.0, ncx2.var(), 0.0);

		// With delta 0 it is the central chi-square; mode and entropy are found numerically.
		Ncx2 central = new Ncx2(4.0, 0.0);
		assertEquals(new Chi2(4.0).cdf(3.0), central.cdf(3.0), 1e-14);
		// The central chi-square with 4 degrees of freedom has its mode at v - 2 = 2.
		assertEquals(2.0, central.mode(), 1e-3);
		assertEquals(new Chi2(4.0).entropy(), central.entropy(), 1e-6);
	}

	@Test
	public void newParametersReachThePoissonWeights() {
		Ncx2 ncx2 = new Ncx2(2.0, 2.0);
		ncx2.setPars(new Object[] { 2.0, 6.0 });
		assertEquals(new Ncx2(2.0, 6.0).pdf(3.0), ncx2.pdf(3.0), 1e-15);
	}

	@Test
	public void fitsByMaximumLikelihoodAndRejectsNonPositiveData() throws SolverException {
		double[] x = new Ncx2(3.0, 2.0).rand(400);
		double[] par = new Ncx2().mle(x);
		// The sample is random, so only the fitted mean v + delta is checked, within 1.0 of 5.
		assertEquals(5.0, par[0] + par[1], 1.0);
		try {
			// A zero in the data must make mle throw a SolverException.
			new Ncx2().mle(new double[] { 1.0, 0.0, 2.0 });
			fail();
		} catch (SolverException expected) {
		}
	}
}
