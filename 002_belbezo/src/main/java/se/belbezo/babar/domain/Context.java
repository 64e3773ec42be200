package se.belbezo.babar.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import se.belbezo.babar.domain.data.SimulationInfo;
import se.belbezo.babar.simulation.ESimulationType;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.gui.event.ChangeSupport;

/**
 * Base for result contexts: a unique id, output references, and simulation result info per key.
 */
public abstract class Context {

	ChangeSupport support;
	private final GUID ID;
	List<OutputReference> outRefs;
	private final EContextType type;
	private final HashMap<String, SimulationInfo> resultInfos;
	private ESimulationType currentSimulationType;

	/**
	 * @param cType
	 */
	public Context(EContextType cType){
		outRefs = new ArrayList<OutputReference>();
		ID = new GUID();
		this.type = cType;
		resultInfos = new HashMap<String,SimulationInfo>();
		support = new ChangeSupport(this);
	}

	/**
	 * @param currentSimulationType the currentSimulationType to set
	 */
	public void setCurrentSimulationType(ESimulationType currentSimulationType) {
		this.currentSimulationType = currentSimulationType;
	}

	/**
	 * @return the currentSimulationType
	 */
	public ESimulationType getCurrentSimulationType() {
		return currentSimulationType;
	}
		
	/**
	 * @return the type
	 */
	public EContextType getType() {
		return type;
	}
	
	public double[] getSamples(OutputReference oRef) {
		return null;
	}

	/**
	 * @return the id of the context
	 */
	public GUID getID() {
		return ID;
	}

	/**
	 * All the outputreferences that this context uses to get data
	 */
	public List<OutputReference> getOutputReferences() {
		return outRefs;
	}

	/**
	 * @return a logger with this contexts id
	 */
	public Logger getLogger() {
		// Loggers are named by the context id, so each context gets its own logger.
		return Logger.getLogger(ID.toString());
	}

	public abstract void clear();
	public void close() {
		return;
	}
	
	public void setResultInfo(String key, SimulationInfo simInfo) {
		resultInfos.put(key, simInfo);		
	}	
	public SimulationInfo getResultInfo(String key) {
		// Missing keys get an empty SimulationInfo stored, so this never returns null and grows
		// the map.
		if (resultInfos.get(key) == null) {
			resultInfos.put(key, new SimulationInfo(null,null));
		}
		return resultInfos.get(key);		
	}

	public void clearResultInfos() {
		resultInfos.clear();		
	}
	
	
	
	/**
	 * @param oRef
	 */
	public void removeOutputReference(OutputReference oRef) {
		outRefs.remove(oRef);
	}
	
	/**
	 * Add the argument listener to this results change support
	 * @param listener
	 */
	public void addChangeListener(ChangeListener listener) {
		support.addChangeListener(listener);
	}
}
