package se.belbezo.math.fit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.apache.commons.math3.special.Gamma;
import org.junit.Test;

import se.belbezo.math.ode.SolverException;
import se.belbezo.math.stat.samp.dist.Chi2;
import se.belbezo.math.stat.samp.dist.Norm;

public class FitTest {

	@Test
	public void maximumLikelihoodWithoutClosedForm() throws SolverException {
		// Chi2 has no closed form: the maximum of the likelihood has digamma(v/2) = mean(log(x/2)).
		double[] x = { 0.8, 1.9, 2.4, 3.3, 4.1, 5.6, 7.2, 9.5 };
		// mle solves for v numerically and can throw SolverException; index 0 of its result is v.
		double v = new Chi2().mle(x)[0];
		double meanLog = 0.0;
		for (double xi : x) {
			// Dividing each term by n builds the mean in one pass.
			meanLog += Math.log(xi / 2.0) / x.length;
		}
		assertEquals(meanLog, Gamma.digamma(v / 2.0), 1e-4);
	}

	@Test
	public void informationCriteria() {
		// log L of -1, 0, 1 under N(0,1) is -3 ln(2 pi)/2 - 1; k = 2, n = 3
		Norm norm = new Norm(0.0, 1.0);
		double[] x = { -1.0, 0.0, 1.0 };
		// This sums -ln(2 pi)/2 - x^2/2 over the three points. The x^2 add up to 2, so the
		// quadratic part is -1.
		double logL = -1.5 * Math.log(2.0 * Math.PI) - 1.0;
		// AIC = 2k - 2 log L, with k = 2 for the normal's two parameters.
		assertEquals(4.0 - 2.0 * logL, MLE.AIC(norm, x), 1e-12);
		assertEquals(2.0 * Math.log(3.0) - 2.0 * logL, MLE.SIC(norm, x), 1e-12);
		// HQIC = 2k ln(ln n), so 4 ln(ln 3), about 0.38.
		assertEquals(4.0 * Math.log(Math.log(3.0)) - 2.0 * logL, MLE.HQIC(norm, x), 1e-12);
	}

	@Test
	public void leastSquaresOnTheCdf() {
		// the sample stands exactly at the N(3,2) quantiles of its plotting positions; the fit
		// starts from the defaults N(0,1) of a distribution created by class, as the parser does
		double[] x = new double[9];
		for (int i = 0; i < x.length; i++) {
			// With n = 9 the positions run 0.0556, 0.1667, ..., 0.9444, so the middle point x[4]
			// is exactly 3.
			x[i] = new Norm(3.0, 2.0).inv((i + 0.5) / x.length);
		}
		assertArrayEquals(new double[] { 3.0, 2.0 }, LSq.fit(new Norm(), x), 1e-4);
	}
}
