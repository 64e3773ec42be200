package se.belbezo.babar.domain.settings;

import se.belbezo.babar.domain.data.DataEntityReference;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;

/**
 * Settings of an analysis run on one data object: the data it runs on and the filter that picks
 * its rows.
 */
public abstract class SimulationSettings extends Settings {

	private static final long serialVersionUID = 1L;

	/**
	 * These keys are also the property names the listeners receive.
	 */
	private static final String DATA_REF = "data-ref";
	private static final String FILTER_MODEL = "filter-model";

	public SimulationSettings() {
	}

	public SimulationSettings(SimulationSettings settings) {
		super(settings);
	}

	/**
	 * No data until the user picks it, and a filter that keeps every row.
	 */
	protected void setDefaults() {
		// Storing null still adds the key, so getKeys lists it before any data is picked.
		setDataRef(null);
		setFilterModel(new DataReviewFilterModel());
	}

	public DataEntityReference getDataRef() {
		// Fails with a ClassCastException if anything else is stored under the key.
		return (DataEntityReference) getSetting(DATA_REF);
	}

	public void setDataRef(DataEntityReference dataRef) {
		putSetting(DATA_REF, dataRef);
	}

	public DataReviewFilterModel getFilterModel() {
		return (DataReviewFilterModel) getSetting(FILTER_MODEL);
	}

	public void setFilterModel(DataReviewFilterModel filterModel) {
		putSetting(FILTER_MODEL, filterModel);
	}
}
