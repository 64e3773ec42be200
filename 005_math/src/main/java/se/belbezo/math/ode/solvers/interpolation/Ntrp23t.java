package se.belbezo.math.ode.solvers.interpolation;

import se.belbezo.math.ode.AbstractNtrp;

/**
 * Interpolation of the ODE23t solver (trapezoidal rule): the cubic Hermite
 * polynomial through y and ynew with the scaled slopes z = h*y' at t and znew at tnew.
 * varargin: step size h, z, znew, the indices of the non-negative components (may be null).
 */
public class Ntrp23t extends AbstractNtrp {

	public double[][] yinterp(double[] tinterp, double t, double[] y, double tnew, double[] ynew, Object... varargin) {
		double h = (Double) varargin[0];
		double[] z = (double[]) varargin[1];
		double[] znew = (double[]) varargin[2];
		int[] idxNonNegative = (int[]) varargin[3];
		double[][] yinterp = new double[tinterp.length][y.length];
		for (int i = 0; i < tinterp.length; i++) {
			double s = (tinterp[i] - t) / h;
			for (int j = 0; j < y.length; j++) {
				// v1 and v2 fix the cubic to hit ynew at s = 1: y + z + (3v1 - v2) + (v2 - 2v1) =
				// y + z + v1 = ynew.
				double v1 = ynew[j] - y[j] - z[j];
				double v2 = znew[j] - z[j];
				yinterp[i][j] = y[j] + z[j] * s + (3 * v1 - v2) * s * s + (v2 - 2 * v1) * s * s * s;
			}
			// Only the values are clipped to zero; the derivatives below are not.
			if (idxNonNegative != null) {
				for (int j : idxNonNegative) {
					yinterp[i][j] = Math.max(0, yinterp[i][j]);
				}
			}
		}
		return yinterp;
	}

	public double[][] ypinterp(double[] tinterp, double t, double[] y, double tnew, double[] ynew, Object... varargin) {
		double h = (Double) varargin[0];
		double[] z = (double[]) varargin[1];
		double[] znew = (double[]) varargin[2];
		double[][] ypinterp = new double[tinterp.length][y.length];
		for (int i = 0; i < tinterp.length; i++) {
			double s = (tinterp[i] - t) / h;
			for (int j = 0; j < y.length; j++) {
				double v1 = ynew[j] - y[j] - z[j];
				double v2 = znew[j] - z[j];
				// Division by h turns d/ds into d/dt; at s = 0 this gives z/h, the slope at t.
				ypinterp[i][j] = (z[j] + 2 * (3 * v1 - v2) * s + 3 * (v2 - 2 * v1) * s * s) / h;
			}
		}
		return ypinterp;
	}
}
