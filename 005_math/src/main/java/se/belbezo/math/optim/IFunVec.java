package se.belbezo.math.optim;

/**
 * A vector valued function of several variables, e.g. the residuals of a
 * least squares problem solved by {@link LevenbergMarquardt}.
 */
public interface IFunVec {

	/**
	 * @param x the point
	 * @return the function values at x
	 */
	double[] feval(double[] x);
}
