/*
 * Extends simulation settings with a pool simulation type and a data review filter model.
 */
package se.belbezo.babar.domain.settings;

import se.belbezo.babar.domain.data.simulationType.PoolSimulationType;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;

public class PoolSimulationSettings extends SimulationSettings {

    private static final String POOL_TYPE = "pool-type";

    public PoolSimulationSettings(PoolSimulationSettings settings) {
        super(settings);
        // Dereferences the source's filter model, so the source must have one, as its defaults
        // provide.
        setFilterModel(settings.getFilterModel().copy());
    }

    public PoolSimulationSettings() {
        setDefaults();
    }

    protected void setDefaults() {
        setDataRef(null);
        setFilterModel(new DataReviewFilterModel());
    }

    public void setPoolType(PoolSimulationType poolType) {
        // A null pool type is ignored, so the previously stored type stays.
        if (poolType != null) {
            putSetting(POOL_TYPE, poolType);
        }
    }

    public PoolSimulationType getPoolType() {
        return (PoolSimulationType) getSetting(POOL_TYPE);
    }
}
