/*
 * Runs each of five solvers on the same problems, built from one name by a small factory, and
 * reads results from an unlimited memory writer whose rows hold the time followed by the state.
 * The problems cover exponential decay, a falling ball and a saturation example stopped by events,
 * a matrix needing pivoting, backward integration, failure when the minimum step cannot meet the
 * tolerance, and a singular iteration matrix.
 */
package se.belbezo.math.ode.solvers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import se.belbezo.math.ode.AbstractVariableStepSolver;
import se.belbezo.math.ode.ODE;
import se.belbezo.math.ode.ODENoLimitMemoryWriter;
import se.belbezo.math.ode.SolverException;
import se.belbezo.math.ode.StateErrorException;
import se.belbezo.math.ode.functions.Ballode;
import se.belbezo.math.ode.functions.SaturationExample;
import se.belbezo.math.ode.solvers.message.SingularMatrixWarningMessage;

public class SolversTest {

	/**
	 * These are the names that solver() understands; any name the switch does not match builds
	 * RADAU5.
	 */
	private static final String[] SOLVERS = { "ODE15s", "ODE23s", "ODE23t", "ODE23tb", "RADAU5" };

	/** y' = A y */
	private static ODE linear(final double[][] A) {
		// feval returns the product A x; the output and accepted callbacks do nothing.
		return new ODE() {
			public double[] feval(double t, double[] x) {
				double[] dx = new double[x.length];
				for (int i = 0; i < x.length; i++)
					for (int j = 0; j < x.length; j++)
						dx[i] += A[i][j] * x[j];
				return dx;
			}
			public void outputFcn(double t, double[] x) {
			}
			public void acceptedFcn(double t, double[] x) {
			}
		};
	}

	private static AbstractVariableStepSolver solver(String name, ODE ode, ODENoLimitMemoryWriter w, double[] tspan, double[] y0,
			double abstol, double rtol) {
		switch (name) {
		case "ODE15s": return new ODE15s(ode, w, tspan, y0, abstol, rtol);
		case "ODE23s": return new ODE23s(ode, w, tspan, y0, abstol, rtol);
		case "ODE23t": return new ODE23t(ode, w, tspan, y0, abstol, rtol);
		case "ODE23tb": return new ODE23tb(ode, w, tspan, y0, abstol, rtol);
		default: return new RADAU5(ode, w, tspan, y0, abstol, rtol);
		}
	}

	@Test
	public void eachSolverFollowsExponentialDecay() throws Exception {
		for (String name : SOLVERS) {
			// One state column, so column 0 is time and column 1 is y.
			ODENoLimitMemoryWriter w = new ODENoLimitMemoryWriter(1);
			// Tight tolerances of 1e-10 absolute and 1e-6 relative keep every stored point within
			// 1e-4 of exp(-t).
			solver(name, linear(new double[][] { { -1 } }), w, new double[] { 0, 5 }, new double[] { 1 }, 1e-10, 1e-6).solve();
			assertEquals(name, 5.0, w.getLastTime(), 0);
			for (int r = 0; r < w.getRowCount(); r++) {
				double t = w.getValueAt(r, 0);
				assertEquals(name + " at t=" + t, Math.exp(-t), w.getValueAt(r, 1), 1e-4);
			}
		}
	}

	@Test
	public void eachSolverStopsTheBallAtImpactOnItsTrajectory() throws Exception {
		for (String name : SOLVERS) {
			Ballode ball = new Ballode();
			ODENoLimitMemoryWriter w = new ODENoLimitMemoryWriter(2);
			AbstractVariableStepSolver s = solver(name, ball, w, new double[] { 0, 30 }, new double[] { 0, 20 }, 1e-6, 1e-3);
			// Refine 4 adds interpolated rows between steps, which the trajectory check below also
			// covers.
			s.setRefine(4);
			s.setHaveEventFcn(true);
			s.setEventFcn(ball);
			s.solve();
			double[] last = w.getLastRow();
			// Starting at height 0 with speed 20 under g = 9.8, the ball returns to 0 at t =
			// 2*20/9.8, about 4.08, with speed -20.
			assertEquals(name, 20 / 9.8 * 2, last[0], 1e-6);
			assertEquals(name, 0, last[1], 1e-6);
			assertEquals(name, -20, last[2], 1e-4);
			// every point, the interpolated ones too, lies on x = 20t - 4.9t^2 and time advances
			for (int r = 1; r < w.getRowCount(); r++) {
				double t = w.getValueAt(r, 0);
				assertTrue(name + " row " + r, t > w.getValueAt(r - 1, 0));
				assertEquals(name + " at t=" + t, 20 * t - 4.9 * t * t, w.getValueAt(r, 1), 1e-4);
			}
		}
	}

	@Test
	public void eachSolverStopsTheSaturationWhereItReachesItsLimit() throws Exception {
		for (String name : SOLVERS) {
			SaturationExample sat = new SaturationExample();
			ODENoLimitMemoryWriter w = new ODENoLimitMemoryWriter(2);
			AbstractVariableStepSolver s = solver(name, sat, w, new double[] { 0, 10 }, new double[] { 0, 20 }, 1e-6, 1e-3);
			s.setHaveEventFcn(true);
			s.setEventFcn(sat);
			s.solve();
			double[] last = w.getLastRow();
			// x1 = 20 exp(-0.7 (t-4)) flows into x0 from t = 4, so x0 = 14 at t = 4 + ln(20/6)/0.7
			assertEquals(name, 4 + Math.log(20 / 6.0) / 0.7, last[0], 0.05);
			// The limit of 14 is met exactly at the event, here about t = 4 + 1.204/0.7 = 5.72,
			// while the time and x1 are checked only within 0.05 and 0.02.
			assertEquals(name, 14, last[1], 1e-9);
			assertEquals(name, 6, last[2], 0.02);
		}
	}

	@Test
	public void radau5SolvesASystemWhoseComplexMatrixNeedsPivoting() throws Exception {
		// y1' = -y1, y2' = 1e4 y1 - y2: in (a+ib)I - J the 1e4 below the diagonal is the pivot
		ODENoLimitMemoryWriter w = new ODENoLimitMemoryWriter(2);
		// y2 = 1e4 t exp(-t), so at t = 1 it is 1e4/e, about 3679, checked within 1e-2.
		new RADAU5(linear(new double[][] { { -1, 0 }, { 1e4, -1 } }), w, new double[] { 0, 1 }, new double[] { 1, 0 }, 1e-10, 1e-8).solve();
		assertEquals(1.0, w.getLastTime(), 0);
		assertEquals(Math.exp(-1), w.getLastRow()[1], 1e-6);
		assertEquals(1e4 * Math.exp(-1), w.getLastRow()[2], 1e-2);
	}

	@Test
	public void radau5IntegratesBackwardInTime() throws Exception {
		ODENoLimitMemoryWriter w = new ODENoLimitMemoryWriter(1);
		// The span runs from 5 down to 0, starting from exp(-5), so the value at 0 is 1.
		new RADAU5(linear(new double[][] { { -1 } }), w, new double[] { 5, 0 }, new double[] { Math.exp(-5) }, 1e-10, 1e-6).solve();
		assertEquals(0.0, w.getLastTime(), 0);
		assertEquals(1.0, w.getLastRow()[1], 1e-4);
	}

	@Test
	public void eachSolverFailsWhenTheMinimumStepCannotMeetTheTolerance() throws Exception {
		for (String name : SOLVERS) {
			// only the second component changes, so ODE15s reports it as the failing one
			AbstractVariableStepSolver s = solver(name, linear(new double[][] { { 0, 0 }, { 0, -1 } }), new ODENoLimitMemoryWriter(2),
					new double[] { 0, 10 }, new double[] { 1, 1 }, 1e-12, 1e-10);
			// Tolerances of 1e-12 and 1e-10 cannot be met with steps of at least 0.5, so every
			// solver must throw a SolverException naming IntegrationTolNotMet.
			s.setMinStep(0.5);
			try {
				s.solve();
				fail(name + " did not fail");
			} catch (SolverException e) {
				assertTrue(name + ": " + e.getMessage(), e.getMessage().contains("IntegrationTolNotMet"));
				if (name.equals("ODE15s")) {
					// For ODE15s the exception is a StateErrorException that carries the index of
					// the failing state.
					assertEquals(1, ((StateErrorException) e).getStateIndex());
				}
			}
		}
	}

	@Test
	public void radau5WarnsOfASingularIterationMatrix() throws Exception {
		// y' = 4y with a first step giving gamma/h = 4: gamma/h - J is exactly zero
		double gamma = 1d / ((6d + Math.pow(81d, (1d / 3d)) - Math.pow(9d, (1d / 3d))) / 30d);
		RADAU5 s = new RADAU5(linear(new double[][] { { 4 } }), new ODENoLimitMemoryWriter(1), new double[] { 0, 10 }, new double[] { 1 });
		// With h = gamma/4, gamma/h is 4, equal to the Jacobian of y' = 4y.
		s.setInitialStep(gamma / 4);
		try {
			s.solve();
		} catch (RuntimeException e) {
			// the dense factor cannot solve with the singular matrix
		}
		// The warning is recorded as the first solver message whether or not solve ends in an
		// exception.
		assertTrue(s.getSolverMessages().get(0) instanceof SingularMatrixWarningMessage);
	}
}
