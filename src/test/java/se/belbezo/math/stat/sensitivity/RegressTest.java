/*
 * Fits y = 1 + 2x with an intercept and y = 2x without; b lists the intercept first, then the
 * slope.
 */
package se.belbezo.math.stat.sensitivity;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class RegressTest {

	@Test
	public void fitsWithAndWithoutIntercept() {
		double[][] x = { { 0.0, 1.0, 2.0, 3.0 } };
		assertArrayEquals(new double[] { 1.0, 2.0 }, new Regress(new double[] { 1.0, 3.0, 5.0, 7.0 }, x, true).b(), 1e-12);
		assertArrayEquals(new double[] { 2.0 }, new Regress(new double[] { 0.0, 2.0, 4.0, 6.0 }, x, false).b(), 1e-12);
	}
}
