package se.belbezo.math.ode;

/**
 * A system of ordinary differential equations y' = f(t, y), with callbacks for
 * the points the solver outputs and accepts.
 */
public interface ODE {

	/**
	 * @return the derivatives f(t, x), one per state component
	 */
	double[] feval(double t, double[] x);

	/**
	 * Called for each output point.
	 */
	void outputFcn(double t, double[] x);

	/**
	 * Called for each accepted point.
	 */
	void acceptedFcn(double t, double[] x);
}
