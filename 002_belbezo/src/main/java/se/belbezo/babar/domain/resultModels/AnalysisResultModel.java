/*
 * Exposes analysis results for a simulation model by delegating to the parent's analysis context.
 * Clearing empties that context, and pool statistics are looked up there per output reference.
 */
package se.belbezo.babar.domain.resultModels;

import se.belbezo.babar.domain.AnalysisContext;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.ResultModel;
import se.belbezo.babar.domain.SimulationModel;
import se.belbezo.babarlib.statistics.Statistics;

public class AnalysisResultModel extends ResultModel {

    private static final long serialVersionUID = 1L;

    public AnalysisResultModel(SimulationModel parent) {
        super(parent);
    }

    @Override
    public AnalysisContext getContext() {
        return getParent().getAnalysisContext();
    }

    @Override
    public void clearImpl() {
        getContext().clear();
    }

    /**
     * Returns whatever the context holds for the reference; no statistics are computed here.
     */
    public Statistics getPoolResult(OutputReference outputRef) {
        return getContext().getPoolStats(outputRef);
    }

}
