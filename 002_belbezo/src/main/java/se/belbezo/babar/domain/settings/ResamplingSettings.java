/*
 * Simulation settings for resampling with no options of its own; the no-argument constructor
 * applies only the parent defaults.
 */
package se.belbezo.babar.domain.settings;

public class ResamplingSettings extends SimulationSettings {

    public ResamplingSettings(ResamplingSettings settings) {
        super(settings);
    }

    public ResamplingSettings() {
        setDefaults();
    }

    protected void setDefaults() {
        super.setDefaults();
    }
}
