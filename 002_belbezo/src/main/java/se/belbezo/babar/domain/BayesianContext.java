/*
 * Holds the MCMC sample memories of a Bayesian run, keyed by name, together with the MCMC and
 * simulation settings used. getSamples looks up samples for an output reference across all stored
 * memories, and removeOutputReference drops the memory stored under the reference's string form.
 */
package se.belbezo.babar.domain;

import java.util.HashMap;

import se.belbezo.babar.domain.settings.MCMCSettings;
import se.belbezo.babar.domain.settings.SimulationSettings;
import se.belbezo.babarlib.simulation.sampler.memory.MultiStateMemory;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.facilialib.util.ArrayUtil;

public class BayesianContext extends Context {
	private HashMap<String, MultiStateMemory> mcmcMemories;
	private MCMCSettings mcmcSettings;
	private SimulationSettings simulationSettings;
	
	@Override
	public void clear() {
		mcmcMemories.clear();
		getOutputReferences().clear();
	}
	
	public BayesianContext() {
		super(EContextType.BAYESIANCONTEXT);
		mcmcMemories = new HashMap<String, MultiStateMemory>();		
	}
	
	/**
	 * @param mcmcMemories
	 */
	public void setMCMCMemories(HashMap<String, MultiStateMemory> mcmcMemories) {
		
		this.mcmcMemories = mcmcMemories;
	}
	/**
	 * @return mcmcMemories hashmap
	 */
	public HashMap<String, MultiStateMemory> getMCMCMemories() {
		return mcmcMemories;
	}

	@Override
	public double[] getSamples(OutputReference oRef) {		
		if (mcmcMemories != null) {
			for (MultiStateMemory sMemory : mcmcMemories.values()) {
				// The output reference is turned into a state key and searched in this memory's
				// key array, where -1 means absent. HashMap order is unspecified, so if several
				// memories hold the key, which one supplies the samples is not fixed.
				int idx = ArrayUtil.indexOf(sMemory.getStateKeys(), StateKey.createStateKeyFromOutputReference(oRef));
				if (idx > -1) {
					StateKey key = sMemory.getStateKeys()[idx];
					return sMemory.getAllStates().getMemory(key);
				}
			}
		}
		// Reached when the map is null or no memory holds the key.
		return null;		
	}
	
	public void removeOutputReference(OutputReference oRef) {
		super.removeOutputReference(oRef);
		// Memories are keyed by strings, so the reference's toString form is the key removed.
		mcmcMemories.remove(oRef.toString());
	}
	/**
	 * @param mcmcSettings
	 */
	public void setMCMCSettings(MCMCSettings mcmcSettings) {
		this.mcmcSettings = mcmcSettings;
	}

	public MCMCSettings getMCMCSettings() {
		return mcmcSettings;
	}
	/**
	 * @param simulationSettings
	 */
	public void setSimulationSettings(SimulationSettings simulationSettings) {
		this.simulationSettings = simulationSettings;
	}
	public SimulationSettings getSimulationSettings() {
		return simulationSettings;
	}
	
}
