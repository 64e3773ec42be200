package se.belbezo.math.optim;

/**
 * Example residuals for {@link LevenbergMarquardt}'s main: the curve
 * x1*exp(x2*t) against ten points measured at t = 0, 1, ..., 9.
 */
public class Myfun implements IFunVec {

	private static final double[] Y = { 2.0, 1.48, 1.1, 0.81, 0.6, 0.45, 0.33, 0.24, 0.18, 0.13 };

	public double[] feval(double[] x) {
		double[] f = new double[Y.length];
		for (int t = 0; t < Y.length; t++) {
			// The index t is also the time, so Y[t] is the value measured at time t.
			f[t] = x[0] * Math.exp(x[1] * t) - Y[t];
		}
		return f;
	}
}
