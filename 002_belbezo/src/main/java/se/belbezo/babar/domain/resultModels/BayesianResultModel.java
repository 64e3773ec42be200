/*
 * Holds Bayesian results for a simulation model in two maps: MCMC statistics keyed by output
 * reference, and posterior statistics keyed by string ID in insertion order. It also looks up MCMC
 * memories in the parent's Bayesian context. clearImpl empties both maps and the context, then
 * fires a change event so listeners see the cleared state.
 */
package se.belbezo.babar.domain.resultModels;

import java.util.HashMap;
import java.util.LinkedHashMap;

import se.belbezo.babar.domain.BayesianContext;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.ResultModel;
import se.belbezo.babar.domain.SimulationModel;
import se.belbezo.babarlib.simulation.sampler.memory.MultiStateMemory;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.babarlib.statistics.Statistics;
import se.belbezo.facilialib.util.ArrayUtil;

public class BayesianResultModel extends ResultModel {

    private HashMap<OutputReference, Statistics> mcmcStats = new HashMap<OutputReference, Statistics>();
    private LinkedHashMap<String, Statistics> postStats = new LinkedHashMap<String, Statistics>();

    public BayesianResultModel(SimulationModel dataModel) {
        super(dataModel);
    }

    @Override
    public void clearAll() {
        super.clearAll();
        setMCMCStats(new HashMap<OutputReference, Statistics>());
    }

    @Override
    public BayesianContext getContext() {
        return getParent().getBayesianContext();
    }

    /**
     * Returns the MCMC memory containing the given state key, or null if none does.
     */
    public MultiStateMemory getMCMCMemory(StateKey stateRef) {
        HashMap<String, MultiStateMemory> mcmcMemories = getContext().getMCMCMemories();
        if (mcmcMemories != null) {
            // Returns the first memory whose state keys include the reference. HashMap gives no
            // fixed order, so if several memories hold the key, which one is returned is
            // unspecified.
            for (MultiStateMemory memory : mcmcMemories.values()) {
                if (ArrayUtil.indexOf(memory.getStateKeys(), stateRef) > -1) {
                    return memory;
                }
            }
        }
        return null;
    }

    public Statistics getPostStats(String id) {
        return postStats.get(id);
    }

    /**
     * Returns the live map, so changes made through it show up in getPostStats(id).
     */
    public HashMap<String, Statistics> getPostStats() {
        return postStats;
    }

    public void setMCMCStats(HashMap<OutputReference, Statistics> mcmcStats) {
        this.mcmcStats = mcmcStats;
    }

    public HashMap<OutputReference, Statistics> getMCMCStats() {
        return mcmcStats;
    }

    public void setPostStats(LinkedHashMap<String, Statistics> postStats) {
        this.postStats = postStats;
    }

    @Override
    public void clearImpl() {
        mcmcStats.clear();
        postStats.clear();
        getContext().clear();
        fireChangeEvent();
    }

}
