/*
 * Reader filter for simulation-model XML that, once its default handlers are installed, passes
 * result-model elements to a ResultModelXMLHandler.
 */
package se.belbezo.babar.io.readers.simulationmodel;

import se.belbezo.babar.domain.SimulationModel;
import se.belbezo.babar.io.readers.resultmodel.ResultModelXMLHandler;
import se.belbezo.facilialib.io.readers.BasicXMLFilter;

public class SimulationModelXMLFilter extends BasicXMLFilter<SimulationModel> {
	
	protected void installDefaultHandlers() {
		registerHandler("result-model", new ResultModelXMLHandler());

	}

	
}
