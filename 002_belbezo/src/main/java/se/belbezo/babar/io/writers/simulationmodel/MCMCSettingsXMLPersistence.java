/*
 * Writes a data model's MCMC settings as one tagged block through the inherited tag helpers. store
 * only pulls the settings out of the model, and storeMCMCSettings does the writing.
 */
package se.belbezo.babar.io.writers.simulationmodel;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.settings.MCMCSettings;
import se.belbezo.facilialib.io.writers.BasicXMLPersistence;

public class MCMCSettingsXMLPersistence extends BasicXMLPersistence<DataModel> {

	public MCMCSettingsXMLPersistence() {
		this(null);
	}

	public MCMCSettingsXMLPersistence(BasicXMLPersistence<DataModel> parent) {
		super(parent);
	}

	@Override
	public void store(DataModel model) {
		MCMCSettings mcmcSettings = model.getMCMCSettings();
		storeMCMCSettings(mcmcSettings);
	}

	public void storeMCMCSettings(MCMCSettings mcmcSettings) {
		// The five values are written between a matching startTag and endTag pair in a fixed
		// order: iterations, chains, burn-in, thinning, then estimation method. A reader that
		// expects this order depends on it, and dropping endTag leaves the block open.
		startTag("mcmc-settings");
		fullTag("mcmc-iterations", mcmcSettings.getIterations());
		fullTag("mcmc-chains", mcmcSettings.getNumberChains());
		fullTag("mcmc-burnin", mcmcSettings.getBurnin());
		fullTag("mcmc-thin", mcmcSettings.getThin());
		fullTag("mcmc-estimation-method", mcmcSettings.getEstimationMethod());
		endTag("mcmc-settings");
	}

}
