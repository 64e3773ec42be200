package se.belbezo.math.ode;

import java.util.List;

import se.belbezo.math.ode.solvers.interpolation.INtrp;

/**
 * Locates events inside a solver step by the "interval-slice" method (regula falsi
 * with the Illinois modification), evaluating the state between the step's ends by
 * the solver's interpolation.
 */
public class ODEZero {

	/**
	 * Finds the events between t and tnew: all of them, or up to the first terminal one.
	 * @param ntrp the solver's interpolation
	 * @param eventfcn the event functions
	 * @param v the event values at t; replaced by those at tnew, for the next step
	 * @param t the start of the step
	 * @param y the state at t
	 * @param tnew the end of the step
	 * @param ynew the state at tnew
	 * @param t0 the start time of the integration; a terminal event found there does not stop
	 * @param tout receives the times of the events
	 * @param yout receives the states at the events
	 * @param iout receives the indices of the events
	 * @param varargin the step data the interpolation needs
	 * @return true if a terminal event occurred and the integration should stop
	 */
	public static boolean eval(INtrp ntrp, IEvent eventfcn, double[] v, double t, double[] y, double tnew, double[] ynew,
			double t0, List<Double> tout, List<double[]> yout, List<Integer> iout, Object... varargin)
			throws SolverException {
		// Tolerance of 128 ulps of the larger endpoint, capped by the step
		double tol = 128.0 * Math.max(Math.ulp(t), Math.ulp(tnew));
		// The tolerance is capped by the step, so the bracket loop can still end on very short
		// steps.
		tol = Math.min(tol, Math.abs(tnew - t));

		double tdir = Math.signum(tnew - t);
		boolean stop = false;
		// Illinois halving stops before a value would fall below the smallest normal double, which
		// keeps it away from subnormals.
		double rmin = Double.MIN_NORMAL;

		// Left point
		double tL = t;
		double[] yL = y;
		// vL is cloned, so halving it never touches v; v is only written in the finally block.
		double[] vL = v.clone();
		int n = vL.length;
		boolean[] isterminal = eventfcn.isTerminal();
		int[] direction = eventfcn.direction();

		// Right point
		double[] vnew = eventfcn.value(tnew, ynew).clone();
		double tR = tnew;
		double[] yR = ynew;
		double[] vR = vnew.clone();

		// Test point; starting at tR means no extrapolation while vL or vR is zero
		double ttry = tR;
		double[] ytry;
		double[] vtry = vR.clone();

		boolean[] indzc = new boolean[n];

		try {
			while (true) {
				int lastmoved = 0;
				while (true) {
					int nCrossings = 0;
					for (int i = 0; i < n; i++) {
						// A crossing needs a sign change that agrees with the direction. With
						// direction 1, -1 to 2 counts but 2 to -1 does not; direction 0 accepts
						// both.
						indzc[i] = (Math.signum(vL[i]) != Math.signum(vR[i])) && (direction[i] * (vR[i] - vL[i]) >= 0.0);
						if (indzc[i]) nCrossings++;
					}
					if (nCrossings == 0) {
						// Once the bracket has moved, a crossing cannot just vanish; finding none
						// means the search went wrong.
						if (lastmoved != 0) throw new SolverException("odezero", "LostEvent", "an event disappeared (internal error)");
						return stop;
					}

					double delta = tR - tL;
					// When the bracket is within tol, the event is placed at tR.
					if (Math.abs(delta) <= tol) break;

					boolean zeroLeft = false;
					// This applies only to the first bracket, which starts at the start of the
					// step.
					if (tL == t) {
						for (int i = 0; i < n; i++) {
							if (indzc[i] && vL[i] == 0 && vR[i] != 0) zeroLeft = true;
						}
					}
					if (zeroLeft) {
						// The event is identically zero at the left end: step just off it
						ttry = tL + tdir * 0.5 * tol;
					} else {
						// Regula falsi change, using the leftmost possibility
						double change = 1.0;
						for (int j = 0; j < n; j++) {
							if (!indzc[j]) continue;
							double maybe;
							if (vL[j] == 0) {
								if ((tdir * ttry > tdir * tR) && (vtry[j] != vR[j])) {
									maybe = 1.0 - vR[j] * (ttry - tR) / ((vtry[j] - vR[j]) * delta);
									if ((maybe < 0) || (maybe > 1)) maybe = 0.5;
								} else {
									maybe = 0.5;
								}
							} else if (vR[j] == 0) {
								if ((tdir * ttry < tdir * tL) && (vtry[j] != vL[j])) {
									maybe = vL[j] * (tL - ttry) / ((vtry[j] - vL[j]) * delta);
									if ((maybe < 0) || (maybe > 1)) maybe = 0.5;
								} else {
									maybe = 0.5;
								}
							} else {
								// Linear interpolation: vL=-1 and vR=3 give a fraction of 0.25.
								maybe = -vL[j] / (vR[j] - vL[j]);
							}
							// The smallest fraction aims at the earliest of the crossing events.
							if (maybe < change) change = maybe;
						}
						change = change * Math.abs(delta);
						// This keeps the trial point at least 0.5*tol inside both ends; with
						// delta=1 and tol=0.1, change lies in [0.05, 0.95].
						change = Math.max(0.5 * tol, Math.min(change, Math.abs(delta) - 0.5 * tol));
						ttry = tL + tdir * change;
					}

					ytry = ntrp.yinterp(ttry, t, y, tnew, ynew, varargin);
					vtry = eventfcn.value(ttry, ytry).clone();

					// Any crossing between tL and ttry?
					nCrossings = 0;
					for (int i = 0; i < n; i++) {
						if ((Math.signum(vL[i]) != Math.signum(vtry[i])) && (direction[i] * (vtry[i] - vL[i]) >= 0.0)) nCrossings++;
					}
					// A crossing before ttry means the earliest event lies in [tL, ttry].
					if (nCrossings > 0) {
						// Move the right end leftward, remembering the old one
						double tswap = tR; tR = ttry; ttry = tswap;
						double[] yswap = yR; yR = ytry; ytry = yswap;
						double[] vswap = vR; vR = vtry; vtry = vswap;
						// Illinois: moved leftward twice, halve vL
						if (lastmoved == 2) {
							for (int i = 0; i < n; i++) {
								if (Math.abs(0.5 * vL[i]) >= rmin) vL[i] = 0.5 * vL[i];
							}
						}
						lastmoved = 2;
					} else {
						// Move the left end rightward, remembering the old one
						double tswap = tL; tL = ttry; ttry = tswap;
						double[] yswap = yL; yL = ytry; ytry = yswap;
						double[] vswap = vL; vL = vtry; vtry = vswap;
						// Illinois: moved rightward twice, halve vR
						if (lastmoved == 1) {
							for (int i = 0; i < n; i++) {
								if (Math.abs(0.5 * vR[i]) >= rmin) vR[i] = 0.5 * vR[i];
							}
						}
						lastmoved = 1;
					}
				}

				boolean terminal = false;
				for (int i = 0; i < n; i++) {
					if (indzc[i]) {
						// Every event in the bracket is reported at tR, where its sign has already
						// changed.
						tout.add(tR);
						yout.add(yR.clone());
						iout.add(i);
						terminal |= isterminal[i];
					}
				}
				if (terminal) {
					// A terminal event at the integration start is recorded but does not stop, so
					// integration can leave a start point lying on an event.
					if (tL != t0) {
						stop = true;
						eventfcn.eventOccured(indzc.clone());
					}
					return stop;
				} else if (Math.abs(tnew - tR) <= tol) {
					// No events are to be found closer than tol
					return stop;
				} else {
					// Shift the bracket rightward from [tL tR] to [tR+0.5*tol tnew]
					ttry = tR; ytry = yR; vtry = vR;
					// The search restarts half a tolerance past tR, so the event just found is not
					// found again.
					tL = tR + tdir * 0.5 * tol;
					yL = ntrp.yinterp(tL, t, y, tnew, ynew, varargin);
					vL = eventfcn.value(tL, yL).clone();
					// vnew is cloned again, because vR may be halved in the next round.
					tR = tnew; yR = ynew; vR = vnew.clone();
				}
			}
		} finally {
			// v receives the values at tnew on every return, and also when an exception is thrown.
			System.arraycopy(vnew, 0, v, 0, n);
		}
	}
}
