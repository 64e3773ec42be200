package se.belbezo.math.optim;

import org.apache.commons.math3.analysis.MultivariateFunction;
import org.apache.commons.math3.exception.TooManyEvaluationsException;
import org.apache.commons.math3.exception.TooManyIterationsException;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.SimpleValueChecker;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.NelderMeadSimplex;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.SimplexOptimizer;

/**
 * Minimises a function with the Nelder-Mead simplex method, within lower and upper
 * bounds on each variable. A bounded variable is searched through a transform:
 * lo + z^2 (lower bound only), hi - z^2 (upper bound only) or
 * lo + (hi-lo)(sin z + 1)/2 (both); an infinite bound is no bound.
 */
public class Fminsearch {

	private final AbstractFun fun;
	private final double[] x0;
	private final double[] lo;
	private final double[] hi;
	private int maxFunEvals;
	private int maxIter;
	/**
	 * Convergence: no vertex value of the simplex changes by more than this (relative or absolute);
	 * a change from or to an infinite value is no convergence
	 */
	private static final double TOL = 1e-10;
	/**
	 * Shared by all instances; relative and absolute thresholds are both TOL.
	 */
	private static final SimpleValueChecker VALUES = new SimpleValueChecker(TOL, TOL);
	private double[] x;
	private String message = "";

	/** The best point (searched variables) and its value */
	private double[] zBest;
	private double fBest;

	/**
	 * @param fun the function to minimise
	 * @param x0 the initial point
	 * @param lo the lower bounds, -infinity for none
	 * @param hi the upper bounds, +infinity for none
	 */
	public Fminsearch(AbstractFun fun, double[] x0, double[] lo, double[] hi) {
		this.fun = fun;
		this.x0 = x0.clone();
		// The bounds are kept by reference, unlike x0, and must be at least as long as x0.
		this.lo = lo;
		this.hi = hi;
		// Default limits are 200 per variable, e.g. 600 for three variables.
		this.maxFunEvals = 200 * x0.length;
		this.maxIter = 200 * x0.length;
		this.x = x0.clone();
	}

	public void setMaxFunEvals(int maxFunEvals) {
		this.maxFunEvals = maxFunEvals;
	}

	public void setMaxIter(int maxIter) {
		this.maxIter = maxIter;
	}

	/**
	 * Runs the minimisation.
	 * @return 1 if it converged, 0 if the number of iterations or function evaluations ran out
	 */
	public int solve() {
		int n = x0.length;
		double[] z0 = new double[n];
		double[] steps = new double[n];
		for (int i = 0; i < n; i++) {
			// A start outside its bounds is clamped: lo = 0, hi = 10, x = 15 gives s = 1, z =
			// pi/2, and back x = 10.
			z0[i] = toSearch(x0[i], i);
			// As MATLAB's fminsearch: 5% of the start, 0.00025 for a zero start
			steps[i] = z0[i] != 0 ? 0.05 * z0[i] : 0.00025;
		}
		zBest = z0.clone();
		// Tracks the lowest value evaluated, so the result is the best point seen even when a
		// limit runs out.
		fBest = Double.POSITIVE_INFINITY;
		MultivariateFunction f = z -> {
			double v = fun.feval(fromSearch(z));
			if (v < fBest) {
				fBest = v;
				zBest = z.clone();
			}
			return v;
		};
		int exitflag;
		try {
			// An infinite or NaN difference never counts as converged; two infinite values give
			// NaN.
			new SimplexOptimizer((iter, p, c) -> Double.isFinite(p.getValue() - c.getValue())
					&& VALUES.converged(iter, p, c)).optimize(new ObjectiveFunction(f), GoalType.MINIMIZE,
					new InitialGuess(z0), new NelderMeadSimplex(steps), new MaxEval(maxFunEvals), new MaxIter(maxIter));
			message = "Optimization terminated: the function values of the simplex no longer change.";
			exitflag = 1;
		} catch (TooManyEvaluationsException e) {
			message = "Exiting: Maximum number of function evaluations has been exceeded - increase MaxFunEvals option.";
			exitflag = 0;
		} catch (TooManyIterationsException e) {
			message = "Exiting: Maximum number of iterations has been exceeded - increase MaxIter option.";
			exitflag = 0;
		}
		// Reached on convergence and on either limit; any other exception from fun leaves x
		// unchanged.
		x = fromSearch(zBest);
		return exitflag;
	}

	private double toSearch(double xi, int i) {
		boolean hasLo = !Double.isInfinite(lo[i]), hasHi = !Double.isInfinite(hi[i]);
		if (hasLo && hasHi) {
			// Maps [lo, hi] onto [-1, 1]. E.g. lo = 0, hi = 10, x = 2.5: s = -0.5, z = -pi/6, and
			// fromSearch gives 10 * (0.5 + 1) / 2 - 5 = 2.5.
			double s = 2 * (xi - lo[i]) / (hi[i] - lo[i]) - 1;
			return Math.asin(Math.max(-1, Math.min(1, s)));
		} else if (hasLo) {
			// A start below lo maps to z = 0, which is lo itself.
			return Math.sqrt(Math.max(0, xi - lo[i]));
		} else if (hasHi) {
			return Math.sqrt(Math.max(0, hi[i] - xi));
		}
		return xi;
	}

	private double[] fromSearch(double[] z) {
		double[] xs = new double[z.length];
		for (int i = 0; i < z.length; i++) {
			// The same case split as toSearch; the two must stay inverse to each other.
			boolean hasLo = !Double.isInfinite(lo[i]), hasHi = !Double.isInfinite(hi[i]);
			if (hasLo && hasHi) {
				xs[i] = lo[i] + (hi[i] - lo[i]) * (Math.sin(z[i]) + 1) / 2;
			} else if (hasLo) {
				xs[i] = lo[i] + z[i] * z[i];
			} else if (hasHi) {
				xs[i] = hi[i] - z[i] * z[i];
			} else {
				xs[i] = z[i];
			}
		}
		return xs;
	}

	/** @return the best point found */
	public double[] getX() {
		return x.clone();
	}

	/** @return the message of the last solve */
	public String getMessage() {
		return message;
	}
}
