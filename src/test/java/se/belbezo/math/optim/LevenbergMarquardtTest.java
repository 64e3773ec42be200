/*
 * Fits Myfun's curve from the start (0.3, 0.4) and expects a positive exit flag and the known
 * least squares parameters to within 1e-5.
 */
package se.belbezo.math.optim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevenbergMarquardtTest {

	@Test
	public void fitsTheExampleCurveToItsLeastSquaresMinimum() throws Exception {
		LevenbergMarquardt lm = new LevenbergMarquardt(new Myfun(), new double[] { 0.3, 0.4 });
		lm.verbosity = 0;
		int exitflag = lm.solve();
		assertTrue("exit flag " + exitflag, exitflag > 0);
		// the least squares minimum of x1*exp(x2*t) through Myfun's points
		assertArrayEquals(new double[] { 2.000554, -0.300650 }, lm.getX(), 1e-5);
	}
}
