package se.belbezo.math.ode.solvers.interpolation;

import se.belbezo.math.ode.AbstractNtrp;

/**
 * Interpolation of the ODE23tb solver (TR-BDF2): the quadratic through y at t, the
 * stage value y2 at t2 and ynew at tnew.
 * varargin: t2, y2, the indices of the non-negative components (may be null).
 */
public class Ntrp23tb extends AbstractNtrp {

	public double[][] yinterp(double[] tinterp, double t, double[] y, double tnew, double[] ynew, Object... varargin) {
		double t2 = (Double) varargin[0];
		double[] y2 = (double[]) varargin[1];
		int[] idxNonNegative = (int[]) varargin[2];
		double[][] yinterp = new double[tinterp.length][y.length];
		for (int i = 0; i < tinterp.length; i++) {
			double x = tinterp[i];
			// Lagrange weights; they sum to 1, and t, t2 and tnew must all differ or the
			// denominators are zero.
			double a1 = ((x - tnew) * (x - t2)) / ((t - tnew) * (t - t2));
			double a2 = ((x - t) * (x - tnew)) / ((t2 - t) * (t2 - tnew));
			double a3 = ((x - t) * (x - t2)) / ((tnew - t) * (tnew - t2));
			for (int j = 0; j < y.length; j++) {
				yinterp[i][j] = a1 * y[j] + a2 * y2[j] + a3 * ynew[j];
			}
			// Clipping follows the interpolation, so a clipped value no longer lies on the
			// quadratic.
			if (idxNonNegative != null) {
				for (int j : idxNonNegative) {
					yinterp[i][j] = Math.max(0, yinterp[i][j]);
				}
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
