package se.belbezo.math.optim;

/**
 * A scalar function of several variables, the objective of a minimisation
 * such as {@link Fminsearch}.
 */
public abstract class AbstractFun {

	/**
	 * @param x the point
	 * @return the function value at x
	 */
	public abstract double feval(double[] x);
}
