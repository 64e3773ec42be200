/*
 * Persists a SimulationModel only through inherited DataObjectXMLPersistence behaviour and adds
 * nothing of its own.
 */
package se.belbezo.babar.io.writers.simulationmodel;

import se.belbezo.babar.domain.SimulationModel;
import se.belbezo.facilialib.io.writers.DataObjectXMLPersistence;

public class SimulationModelXMLPersistence extends DataObjectXMLPersistence<SimulationModel> {
}
