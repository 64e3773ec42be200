package se.belbezo.math.ode.solvers.interpolation;

/**
 * The dense output of a solver: the solution and its derivative between the ends
 * t and tnew of a step. varargin holds the step data of the particular method.
 */
public interface INtrp {

	/**
	 * @return the solution at each time in tinterp, one row per time
	 */
	double[][] yinterp(double[] tinterp, double t, double[] y, double tnew, double[] ynew, Object... varargin);

	/**
	 * @return the solution at tinterp
	 */
	double[] yinterp(double tinterp, double t, double[] y, double tnew, double[] ynew, Object... varargin);

	/**
	 * @return the derivative of the solution at each time in tinterp, one row per time
	 */
	double[][] ypinterp(double[] tinterp, double t, double[] y, double tnew, double[] ynew, Object... varargin);

	/**
	 * @return the derivative of the solution at tinterp
	 */
	double[] ypinterp(double tinterp, double t, double[] y, double tnew, double[] ynew, Object... varargin);
}
