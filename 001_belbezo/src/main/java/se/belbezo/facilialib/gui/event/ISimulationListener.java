/*
 * Callbacks for SimulationEvent, one for state changes and one for errors, called by
 * SimulationEventSupport.
 */
package se.belbezo.facilialib.gui.event;

public interface ISimulationListener {

	public void simulationStateChange(SimulationEvent e);
	public void simulationError(SimulationEvent e);
}
