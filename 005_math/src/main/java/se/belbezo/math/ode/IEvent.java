package se.belbezo.math.ode;

/**
 * Event functions: an event occurs where a component of value crosses zero.
 */
public interface IEvent {

	/**
	 * @return the event function values at (t, x)
	 */
	double[] value(double t, double[] x);

	/**
	 * @return per event: 1 counts only increasing crossings, -1 only decreasing ones, 0 both
	 */
	int[] direction();

	/**
	 * @return per event: true if the integration stops at it
	 */
	boolean[] isTerminal();

	/**
	 * Tells which events stopped the integration.
	 */
	void eventOccured(boolean[] occured);

	/**
	 * Carries out the events that stopped the integration.
	 * @return the state after the events
	 */
	double[] performEvents();
}
