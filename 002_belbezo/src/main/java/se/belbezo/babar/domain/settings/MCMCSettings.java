/*
 * Holds the MCMC run options, each under a string key: iterations, burn-in, thinning, number of
 * chains, point estimation method and dispersion. Only the DataModel constructor fills in
 * defaults, taken from application preferences through Resources, and then sets the parent. The
 * no-argument and copy constructors do not call setDefaults.
 */
package se.belbezo.babar.domain.settings;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.simulation.BayesianPointEstimationMethod;
import se.belbezo.facilialib.resources.Resources;

public class MCMCSettings extends Settings {

    private static final String DISPERSION = "dispersion";

    public MCMCSettings() {
        super();
    }

    public MCMCSettings(MCMCSettings settings) {
        super(settings);
    }

    public MCMCSettings(DataModel parent) {
        super();
        setDefaults();
        setParent(parent);
    }

    public static final String BURNIN = "burnin";
    public static final String ITERATIONS = "iterations";
    public static final String THIN = "thin";
    public static final String CHAINS = "number-of-chains";
    public static final String ESTIMATION_TYPE = "estimation-type";

    protected void setDefaults() {
        // Reads each count from the preference store, so the defaults follow those preferences;
        // the estimation method always starts as PosteriorMedian.
        setIterations(Resources.getIntPreference("mcmc.number-of-iterations"));
        setBurnin(Resources.getIntPreference("mcmc.burnin"));
        setThin(Resources.getIntPreference("mcmc.thin"));
        setNumberOfChains(Resources.getIntPreference("mcmc.number-of-chains"));
        setEstimationType(BayesianPointEstimationMethod.PosteriorMedian);
        // Dispersion comes from getDefaultDouble rather than the int preference lookup used for
        // the counts above.
        setDispersion(Resources.getDefaultDouble("mcmc.dispersion"));
    }

    public Integer getIterations() {
        return (Integer) getSetting(ITERATIONS);
    }

    public void setIterations(Integer iterations) {
        putSetting(ITERATIONS, iterations);
    }

    public void setBurnin(Integer burnin) {
        putSetting(BURNIN, burnin);
    }

    public Integer getBurnin() {
        return (Integer) getSetting(BURNIN);
    }

    public void setThin(Integer thin) {
        putSetting(THIN, thin);
    }

    public Integer getThin() {
        return (Integer) getSetting(THIN);
    }

    /**
     * Unboxes to int, so the chain count must have been set, as setDefaults does.
     */
    public int getNumberChains() {
        return (Integer) getSetting(CHAINS);
    }

    public void setNumberOfChains(int numberOfChains) {
        putSetting(CHAINS, numberOfChains);
    }

    public void setEstimationType(BayesianPointEstimationMethod estimationType) {
        putSetting(ESTIMATION_TYPE, estimationType);
    }

    public BayesianPointEstimationMethod getEstimationMethod() {
        return (BayesianPointEstimationMethod) getSetting(ESTIMATION_TYPE);
    }

    public Double getDispersion() {
        return (Double) getSetting(DISPERSION);
    }

    public void setDispersion(Double dispersion) {
        putSetting(DISPERSION, dispersion);
    }

}
