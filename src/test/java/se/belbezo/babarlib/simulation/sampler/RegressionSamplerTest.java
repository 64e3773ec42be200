/*
 * Runs RegressionSampler on a straight line with a very vague prior. It checks that the mean draws
 * of intercept and slope match the least-squares fit computed in the test, and that the mean error
 * variance matches SSE divided by n − 4.
 */
package se.belbezo.babarlib.simulation.sampler;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import se.belbezo.babarlib.simulation.sampler.conjugate.ConjugateSamplersTest;

public class RegressionSamplerTest {

	@Test
	public void vaguePriorGivesTheLeastSquaresLine() throws Exception {
		double[] x = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		double[] y = { 1.2, 2.7, 5.3, 7.1, 8.8, 11.4, 12.9, 15.2, 16.8, 19.1 };
		double[][] X = new double[x.length][];
		double sx = 0, sy = 0;
		for (int i = 0; i < x.length; i++) {
			// The leading 1 makes state entry 0 the intercept and entry 1 the slope.
			X[i] = new double[] { 1, x[i] };
			sx += x[i];
			sy += y[i];
		}
		double mx = sx / x.length, my = sy / x.length, sxy = 0, sxx = 0;
		for (int i = 0; i < x.length; i++) {
			sxy += (x[i] - mx) * (y[i] - my);
			sxx += (x[i] - mx) * (x[i] - mx);
		}
		// Closed-form least-squares line from centred sums.
		double slope = sxy / sxx, intercept = my - slope * mx;
		double sse = 0;
		for (int i = 0; i < x.length; i++) {
			sse += Math.pow(y[i] - intercept - slope * x[i], 2);
		}

		// Prior mean 0 and prior variance 1e8 on both coefficients, so the data decide.
		RegressionSampler sampler = new RegressionSampler(y, X, new double[] { 0, 0 },
				new double[][] { { 1e8, 0 }, { 0, 1e8 } }, 3, 0.1);
		double[] m = ConjugateSamplersTest.means(sampler, 5000);
		assertEquals(intercept, m[0], 0.01);
		assertEquals(slope, m[1], 0.002);
		// sigma^2 | y is a scaled inverse chi-square on n - p degrees of freedom
		assertEquals(sse / (x.length - 2 - 2), m[2], 0.01);
		// The error variance is the third state entry, after the two coefficients.
		assertEquals("sigma^2", sampler.getStateKeys()[2].getName());
	}
}
