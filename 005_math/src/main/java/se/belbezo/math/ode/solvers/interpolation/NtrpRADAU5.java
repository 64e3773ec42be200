package se.belbezo.math.ode.solvers.interpolation;

import se.belbezo.math.ode.AbstractNtrp;

/**
 * Interpolation of the RADAU5 solver (Radau IIA of order 5): the collocation
 * polynomial of the step, in Newton form from its end tnew, ynew.
 * varargin: step size h and the divided differences cont0, cont1, cont2.
 */
public class NtrpRADAU5 extends AbstractNtrp {

	private static final double sqrt6 = Math.sqrt(6.0);
	/**
	 * The collocation nodes measured from the step end in step units: about -0.845 and -0.355.
	 */
	private static final double c1m1 = (4.0 - sqrt6) / 10.0 - 1.0;
	private static final double c2m1 = (4.0 + sqrt6) / 10.0 - 1.0;

	public double[][] yinterp(double[] tinterp, double t, double[] y, double tnew, double[] ynew, Object... varargin) {
		double h = (Double) varargin[0];
		double[] cont0 = (double[]) varargin[1];
		double[] cont1 = (double[]) varargin[2];
		double[] cont2 = (double[]) varargin[3];
		double[][] yinterp = new double[tinterp.length][ynew.length];
		for (int i = 0; i < tinterp.length; i++) {
			// s runs from -1 at t to 0 at tnew; y and t are not used.
			double s = (tinterp[i] - tnew) / h;
			for (int j = 0; j < ynew.length; j++) {
				// Newton form from tnew: at s = 0 the result is ynew.
				yinterp[i][j] = ynew[j] + s * (cont0[j] + (s - c2m1) * (cont1[j] + (s - c1m1) * cont2[j]));
			}
		}
		return yinterp;
	}

	/**
	 * Derivative interpolation returns null; the solver does not use it.
	 */
	public double[][] ypinterp(double[] tinterp, double t, double[] y, double tnew, double[] ynew, Object... varargin) {
		return null;
	}
}
