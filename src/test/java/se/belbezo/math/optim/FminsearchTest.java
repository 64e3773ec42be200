/*
 * Checks a bounded minimizer built from an objective, a start point and lower and upper bound
 * arrays. The caps are set before solve, which returns 1 on convergence and 0 when evaluations run
 * out, and getX then holds the point reached.
 */
package se.belbezo.math.optim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FminsearchTest {

	private static final AbstractFun ROSENBROCK = new AbstractFun() {
		public double feval(double[] x) {
			// At the start (-1.2, 1) this is 100*(1-1.44)^2 + 2.2^2 = 24.2, and the minimum 0 lies
			// at (1, 1) along a curved valley.
			return 100 * Math.pow(x[1] - x[0] * x[0], 2) + Math.pow(1 - x[0], 2);
		}
	};

	/**
	 * An infinite bound leaves its coordinate unbounded.
	 */
	private static final double INF = Double.POSITIVE_INFINITY;

	@Test
	public void findsTheRosenbrockMinimum() {
		Fminsearch s = new Fminsearch(ROSENBROCK, new double[] { -1.2, 1 }, new double[] { -INF, -INF }, new double[] { INF, INF });
		s.setMaxFunEvals(10000);
		s.setMaxIter(20000);
		assertEquals(1, s.solve());
		assertArrayEquals(new double[] { 1, 1 }, s.getX(), 1e-4);
	}

	@Test
	public void keepsEachKindOfBoundAndStopsWhenEvaluationsRunOut() {
		// unconstrained minimum (1,-1,5); x0 >= 2, x1 <= -3 and 0 <= x2 <= 4 hold it at (2,-3,4)
		AbstractFun bowl = new AbstractFun() {
			public double feval(double[] x) {
				return Math.pow(x[0] - 1, 2) + Math.pow(x[1] + 1, 2) + Math.pow(x[2] - 5, 2);
			}
		};
		Fminsearch s = new Fminsearch(bowl, new double[] { 3, -4, 2 }, new double[] { 2, -INF, 0 }, new double[] { INF, -3, 4 });
		s.setMaxFunEvals(10000);
		s.setMaxIter(20000);
		assertEquals(1, s.solve());
		assertArrayEquals(new double[] { 2, -3, 4 }, s.getX(), 1e-4);

		// A fresh solver allowed only 20 evaluations cannot reach the Rosenbrock minimum, so solve
		// must report 0.
		s = new Fminsearch(ROSENBROCK, new double[] { -1.2, 1 }, new double[] { -INF, -INF }, new double[] { INF, INF });
		s.setMaxFunEvals(20);
		assertEquals(0, s.solve());
	}

	@Test
	public void anInfiniteVertexIsNoConvergence() {
		// (x-10)^2 for x <= 1.04: the start simplex {1, 1.05} has an infinite vertex; replacing it
		// by a finite one must not end the search at the start
		AbstractFun capped = new AbstractFun() {
			public double feval(double[] x) {
				return x[0] > 1.04 ? INF : Math.pow(x[0] - 10, 2);
			}
		};
		Fminsearch s = new Fminsearch(capped, new double[] { 1 }, new double[] { -INF }, new double[] { INF });
		assertEquals(1, s.solve());
		// The search ends at the edge 1.04, because (x-10)^2 keeps falling towards 10.
		assertEquals(1.04, s.getX()[0], 1e-4);
	}
}
