package se.belbezo.math.ode;

import se.belbezo.math.ode.solvers.interpolation.INtrp;

/**
 * Base of the interpolations: the single time forms evaluate the many times forms.
 */
public abstract class AbstractNtrp implements INtrp {

	public double[] yinterp(double tinterp, double t, double[] y, double tnew, double[] ynew, Object... varargin) {
		// The time is wrapped in a one-element array, and the first row of the result is returned.
		return yinterp(new double[] { tinterp }, t, y, tnew, ynew, varargin)[0];
	}

	public double[] ypinterp(double tinterp, double t, double[] y, double tnew, double[] ynew, Object... varargin) {
		return ypinterp(new double[] { tinterp }, t, y, tnew, ynew, varargin)[0];
	}
}
