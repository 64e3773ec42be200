/*
 * Models a body in free fall with state [height, velocity] and derivative [velocity, -9.8]. Its
 * single event has height x[0] as its value, direction -1, and is terminal. The last accepted
 * state is copied so that performEvents can return it.
 */
package se.belbezo.math.ode.functions;

import se.belbezo.math.ode.IEvent;
import se.belbezo.math.ode.ODE;

public class Ballode implements ODE,IEvent{

	private double[] x;

	@Override
	public void outputFcn(double t, double[] x) {

	}

	@Override
	public void acceptedFcn(double t, double[] x) {
		// Kept for performEvents, which returns the state at the stopping event
		this.x = x.clone();
	}

	@Override
	public double[] feval(double t, double[] x) {
		return new double[] {x[1],-9.8};
	}

	@Override
	public double[] value(double t, double[] x) {
		return new double[]{x[0]};
	}

	@Override
	public int[] direction() {
		return new int[]{-1};
	}

	@Override
	public boolean[] isTerminal() {
		return new boolean[]{true};
	}

	@Override
	public void eventOccured(boolean[] occured) {
		
	}

	@Override
	public double[] performEvents() {
		return x;
	}

}
