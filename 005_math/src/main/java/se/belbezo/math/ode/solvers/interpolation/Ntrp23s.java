/*
 * Evaluates the ODE23s dense output at each requested time. With s=(tinterp-t)/h, y(s) = y +
 * h*(s(1-s)*k1 + s(s-2d)*k2)/(1-2d), and ypinterp returns its time derivative.
 */
package se.belbezo.math.ode.solvers.interpolation;

import se.belbezo.math.ode.AbstractNtrp;

/**
 * Interpolation of the ODE23s solver (modified Rosenbrock formula of order 2)
 * from the stages k1 and k2 of the step.
 * varargin: step size h, k1, k2.
 */
public class Ntrp23s extends AbstractNtrp {

	/**
	 * d = 1/(2+sqrt 2) ≈ 0.2929, so 1-2d ≈ 0.4142.
	 */
	private static final double d = 1.0 / (2.0 + Math.sqrt(2.0));

	public double[][] yinterp(double[] tinterp, double t, double[] y, double tnew, double[] ynew, Object... varargin) {
		double h = (Double) varargin[0];
		double[] k1 = (double[]) varargin[1];
		double[] k2 = (double[]) varargin[2];
		double[][] yinterp = new double[tinterp.length][y.length];
		for (int i = 0; i < tinterp.length; i++) {
			// s is 0 at t and 1 at t+h; at s=1, a1 = 0 and a2 = h, so the value there is y + h*k2.
			double s = (tinterp[i] - t) / h;
			double a1 = h * s * (1 - s) / (1 - 2 * d);
			double a2 = h * s * (s - 2 * d) / (1 - 2 * d);
			for (int j = 0; j < y.length; j++) {
				yinterp[i][j] = y[j] + a1 * k1[j] + a2 * k2[j];
			}
		}
		return yinterp;
	}

	public double[][] ypinterp(double[] tinterp, double t, double[] y, double tnew, double[] ynew, Object... varargin) {
		double h = (Double) varargin[0];
		double[] k1 = (double[]) varargin[1];
		double[] k2 = (double[]) varargin[2];
		double[][] ypinterp = new double[tinterp.length][k1.length];
		for (int i = 0; i < tinterp.length; i++) {
			double s = (tinterp[i] - t) / h;
			// These are the s-derivatives of a1 and a2 divided by h, so the h factors cancel.
			double a1 = (1 - 2 * s) / (1 - 2 * d);
			double a2 = (2 * s - 2 * d) / (1 - 2 * d);
			for (int j = 0; j < k1.length; j++) {
				ypinterp[i][j] = a1 * k1[j] + a2 * k2[j];
			}
		}
		return ypinterp;
	}
}
