/*
 * Extends simulation settings for a regression update, each option under a string key: a variance
 * estimation type, the selected column names and an array of prior distributions.
 */
package se.belbezo.babar.domain.settings;

import se.belbezo.math.stat.samp.AbstractDistribution;

public class RegressionUpdateSettings extends SimulationSettings {

    public RegressionUpdateSettings(RegressionUpdateSettings settings) {
        super(settings);
    }

    public RegressionUpdateSettings() {
        setDefaults();
    }

    /**
     * Sets only the variance estimation type, to the literal known. Column names and priors stay
     * null until set, and the parent defaults are not called.
     */
    protected void setDefaults() {
        setVarianceEstimationType("known");
    }

    private static final String SELECTED_COLUMN_NAMES = "column-names";
    private static final String VARIANCE_ESTIMATION_TYPE = "variance-estim\tation-type";
    private static final String PRIORS = "priors";

    public void setVarianceEstimationType(String str) {
        putSetting(VARIANCE_ESTIMATION_TYPE, str);
    }

    public String getVarianceEstimationType() {
        return (String) getSetting(VARIANCE_ESTIMATION_TYPE);
    }

    public void setColumnNames(String[] columnNames) {
        putSetting(SELECTED_COLUMN_NAMES, columnNames);
    }

    public String[] getColumnNames() {
        return (String[]) getSetting(SELECTED_COLUMN_NAMES);
    }

    public void setPriors(AbstractDistribution[] priors) {
        putSetting(PRIORS, priors);
    }

    public AbstractDistribution[] getPriors() {
        return (AbstractDistribution[]) getSetting(PRIORS);
    }

}
