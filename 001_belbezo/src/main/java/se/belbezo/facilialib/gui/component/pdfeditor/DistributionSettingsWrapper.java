package se.belbezo.facilialib.gui.component.pdfeditor;

import se.belbezo.facilialib.domain.common.IUnit;
import se.belbezo.facilialib.domain.model.ISettings;
import se.belbezo.math.stat.samp.AbstractDistribution;
import se.belbezo.math.stat.samp.IDistribution;

/**
 * Exposes a distribution's parameter values through the key-based ISettings interface. Keys map to
 * parameter indexes via getParameterIndex. The exceptions are the two truncation-bound keys, which
 * go to the trMin and trMax accessors for both reads and writes.
 */
public class DistributionSettingsWrapper implements ISettings {

    AbstractDistribution d;

    public DistributionSettingsWrapper(IDistribution distribution) {
        // The cast makes the constructor throw ClassCastException for any IDistribution that does
        // not extend AbstractDistribution.
        this.d = (AbstractDistribution) distribution;
    }

    @Override
    public Boolean getBoolean(String key) {
        int i = d.getParameterIndex(key);
        return d.getBoolean(i);
    }

    @Override
    public Double getDouble(String key) {
        int i = d.getParameterIndex(key);
        return d.getDouble(i);
    }

    @Override
    public Integer getInteger(String key) {
        int i = d.getParameterIndex(key);
        return d.getInt(i);
    }

    @Override
    public Object getSetting(String key) {
        if (key.equals(AbstractDistribution.TR_MIN_METADATA.getKey())) {
            return d.getTrMin();
        } else if (key.equals(AbstractDistribution.TR_MAX_METADATA.getKey())) {
            return d.getTrMax();
        }

        return d.getPar(key);
    }

    @Override
    public String getString(String key) {
        return null;
    }

    @Override
    public IUnit getUnit(String key) {
        return null;
    }

    @Override
    public void putSetting(String key, Object value) {
        if (key.equals(AbstractDistribution.TR_MIN_METADATA.getKey())) {
            // A null bound is ignored and the current bound is kept; a non-null value must be a
            // Double, or the cast throws.
            if (value != null) {
                d.setTrMin((Double) value);
            }
        } else if (key.equals(AbstractDistribution.TR_MAX_METADATA.getKey())) {
            if (value != null) {
                d.setTrMax((Double) value);
            }
        } else {
            int i = d.getParameterIndex(key);
            try {
                // The value is first checked against the parameter's metadata. If test throws,
                // setPar is skipped and the exception is discarded, so a rejected value leaves the
                // parameter unchanged.
                d.getMetadata().getParameterMetadata(i).test(value);
                d.setPar(value, i);
            } catch (Exception e) {

            }
        }
    }
}
