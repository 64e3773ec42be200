/*
 * Two-state system in which, only while 4 < t < 8, state 1 decays at rate 0.7 and feeds state 0 at
 * the same rate, so below the cap their sum stays constant. State 0 is held at 14 by blocking its
 * growth there. A terminal event with value x[0]-14 and direction 0 marks the cap, and
 * performEvents returns the last accepted state.
 */
package se.belbezo.math.ode.functions;

import se.belbezo.math.ode.IEvent;
import se.belbezo.math.ode.ODE;

public class SaturationExample implements ODE, IEvent {

	private double[] x;

	@Override
	public double[] feval(double t, double[] x) {
		double tc = 0.0;

		// Both bounds are exclusive, so at t=4 or t=8 the rates are zero.
		if (t > 4.0 && t < 8.0)
			tc = 0.7;
		
		double[] dxdt = new double[2];
		dxdt[0] = x[1] * tc;
		dxdt[1] = -x[1] * tc;
		
		// Limit max
		if (x[0] >= 14.0)
			dxdt[0] = Math.min(0.0, dxdt[0]);

		return dxdt;
	}

	@Override
	public void outputFcn(double t, double[] x) {
	}

	@Override
	public void acceptedFcn(double t, double[] x) {		
		// Kept for performEvents, which returns the state at the stopping event
		this.x = x.clone();
	}

	@Override
	public double[] value(double t, double[] x) {
		return new double[]{x[0]-14.0}; 
	}

	@Override
	public int[] direction() {
		return new int[]{0};
	}

	@Override
	public boolean[] isTerminal() {
		return  new boolean[]{true};
	}

	@Override
	public void eventOccured(boolean[] occured) {
	}

	@Override
	public double[] performEvents() {
		return x;
	}



}
