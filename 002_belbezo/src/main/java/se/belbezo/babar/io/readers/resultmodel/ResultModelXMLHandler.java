package se.belbezo.babar.io.readers.resultmodel;

import se.belbezo.babar.domain.SimulationModel;
import se.belbezo.facilialib.io.readers.BasicXMLHandler;

/**
 * Handler of the "result-model" element of a simulation model file. The results of an analysis are
 * kept as result data in the user data model and read with it, so the element carries nothing to
 * read here.
 */
public class ResultModelXMLHandler extends BasicXMLHandler<SimulationModel> {
}
