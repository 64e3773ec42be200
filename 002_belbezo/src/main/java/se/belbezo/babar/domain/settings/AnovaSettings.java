/*
 * Adds ANOVA options to simulation settings, each stored under its own string key: flags for
 * running the ANOVA and Bartlett variance tests, a flag for ignoring missing statistics, and a
 * significance level.
 */
package se.belbezo.babar.domain.settings;

public class AnovaSettings extends SimulationSettings {
    private static final String PERFORM_ANOVA = "anova";
    private static final String PERFORM_VARIANCE_TEST = "variance-test-bartlett";
    private static final String IGNORE_MISSING_STATS = "ignore-missing-stats";
    private static final String ALPHA = "alpha";

    public AnovaSettings() {
        setDefaults();
    }

    @Override
    protected void setDefaults() {
        super.setDefaults();
    }

    public Boolean getAnovaTest() {
        return (Boolean) getSetting(PERFORM_ANOVA);
    }

    public Boolean getVarianceTest() {
        return (Boolean) getSetting(PERFORM_VARIANCE_TEST);
    }

    public void setAnovaTest(boolean used) {
        putSetting(PERFORM_ANOVA, used);
    }

    public void setVarianceTest(boolean used) {
        putSetting(PERFORM_VARIANCE_TEST, used);
    }

    public void setIgnoreMissingStats(boolean bool) {
        putSetting(IGNORE_MISSING_STATS, bool);
    }

    public Boolean getIgnoreMissingStats() {
        return (Boolean) getSetting(IGNORE_MISSING_STATS);
    }

    /**
     * Unboxes the stored Double, so setAlpha must have been called first.
     */
    public double getAlpha() {
        return (Double) getSetting(ALPHA);
    }

    public void setAlpha(double alpha) {
        putSetting(ALPHA, alpha);
    }
}
