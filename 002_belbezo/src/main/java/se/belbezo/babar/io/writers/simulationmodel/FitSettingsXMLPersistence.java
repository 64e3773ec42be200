/*
 * Takes the fit settings out of a data model and passes them to storeFitSettings. The no-argument
 * constructor chains to the parent-taking constructor with a null parent.
 */
package se.belbezo.babar.io.writers.simulationmodel;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.settings.FitSettings;
import se.belbezo.facilialib.io.writers.BasicXMLPersistence;

public class FitSettingsXMLPersistence extends BasicXMLPersistence<DataModel> {

	public FitSettingsXMLPersistence() {
		this(null);
	}
	
	public FitSettingsXMLPersistence(BasicXMLPersistence<DataModel> parent) {
		super(parent);
	}
	
	@Override
	public void store(DataModel model) {
		FitSettings fitSettings = model.getFitSettings();
		storeFitSettings(fitSettings);
	}

	public void storeFitSettings(FitSettings fitSettings) {

	}

}
