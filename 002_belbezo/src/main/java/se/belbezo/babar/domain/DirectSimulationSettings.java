package se.belbezo.babar.domain;

import se.belbezo.babar.domain.data.simulationType.SimulationType;
import se.belbezo.babar.domain.settings.SimulationSettings;

/**
 * Settings for direct updating, stored as key/value pairs through the base class.
 */
public class DirectSimulationSettings extends SimulationSettings {
    private static final String PRIOR_CAT = "prior_cat";
    private static final String DATA_CAT = "data_cat";
    private static final String CLASS_CAT = "class_cat";
    private static final String METHOD = "method";

    /**
     * Use analogue method, i.e not the updating approach using population methods but rather the
     * analogue method where the parameters from one of the subpopulations are taken as the posterior
     */
    public static final SimulationType METHOD_ANALOGUE = SimulationType.SubPopulationUpdatingSimulationType;

    /**
     * Use population method, i.e use the updating approch using population methods where the variacne and means of
     * the subpopulations are fitted to a beta, normal - normal, log normal setting
     */
    public static final SimulationType METHOD_POPULATION = SimulationType.PopulationUpdatingSimulationType;

    /**
     * Variance estimation type - variance is known - taken from the data
     */
    public static final String VARIANCEESTIMATIONTYPE_KNOWNFROMDATA = "variance_known_from_data";
    /**
     * Variance estimation type - variance is known but weak  i.e infinitive
     */
    public static final String VARIANCEESTIMATIONTYPE_WEAK = "variance_weak";
    /**
     * Variance estimation type - variance is uncertian i.e is estimated from priors and data
     */
    public static final String VARIANCEESTIMATIONTYPE_UNCERTAIN = "variance_uncertain";
    private static final String VARIANCEESTIMATIONTYPE = "Variance estimation";

    /**
     * Copy constructor. Defaults are not applied here, so all values come from the source.
     */
    public DirectSimulationSettings(DirectSimulationSettings updateSettings) {
	super(updateSettings);
    }
    public DirectSimulationSettings() {
	this.setDefaults();
    }

    @Override
    protected void setDefaults() {
	super.setDefaults();
	this.setPriorCatName(null);
	this.setDataCatName(null);
	this.setMethod(METHOD_ANALOGUE);
    }

    public void setPriorCatName(String catName) {
	this.putSetting(PRIOR_CAT, catName);
    }

    public String getPriorCatName() {
	return this.getString(PRIOR_CAT);
    }

    public void setDataCatName(String catName) {
	this.putSetting(DATA_CAT, catName);
    }

    public String getDataCatName() {
	return this.getString(DATA_CAT);
    }

    public void setClassCat(String catName) {
	this.putSetting(CLASS_CAT, catName);
    }

    public String getClassCat() {
	return this.getString(CLASS_CAT);
    }

    public void setMethod(SimulationType method) {
	this.putSetting(METHOD, method);
    }

    public SimulationType getMethod() {
	// The cast assumes only setMethod writes this key.
	return (SimulationType) this.getSetting(METHOD);
    }

    public void setVarianceEstimationType(String type) {
	this.putSetting(VARIANCEESTIMATIONTYPE, type);
    }

    public String getVarianceEstimationType() {
	return (String) this.getSetting(VARIANCEESTIMATIONTYPE);
    }

}
