/*
 * Extends simulation settings with a variance estimation type stored as a string. The three public
 * constants name the known, different and pooled choices, and the default is known.
 */
package se.belbezo.babar.domain.settings;

public class HierarchicalSimulationSettings extends SimulationSettings {

    private static final String VARIANCE_ESTIMATION_TYPE = "variance-estimation-type";

    /**
     * The copy constructor does not call setDefaults.
     */
    public HierarchicalSimulationSettings(HierarchicalSimulationSettings settings) {
        super(settings);
    }

    public HierarchicalSimulationSettings() {
        setDefaults();
    }

    protected void setDefaults() {
        super.setDefaults();
        setVarianceEstimationType(VARIANCE_ESTIMATION_VALUE_KNOWN);
    }

    public static final String VARIANCE_ESTIMATION_VALUE_KNOWN = "variance-estimation-known";
    public static final String VARIANCE_ESTIMATION_VALUE_DIFFERENT = "variance-estimation-different";
    public static final String VARIANCE_ESTIMATION_VALUE_POOLED = "variance-estimation-pooled";

    /**
     * Stores any string without checking it against the three constants.
     */
    public void setVarianceEstimationType(String str) {
        putSetting(VARIANCE_ESTIMATION_TYPE, str);
    }

    public String getVarianceEstimationType() {
        return (String) getSetting(VARIANCE_ESTIMATION_TYPE);
    }

}
