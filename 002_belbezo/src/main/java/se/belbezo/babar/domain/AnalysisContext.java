/*
 * Holds the results of an analysis run: pooled statistics per output reference, a single titled
 * analysis statistics entry, an ANOVA result map and a column-based result table. setPoolStats
 * both registers a new output reference in the inherited list and stores its statistics, so
 * removeOutputReference and clear keep the list and the maps in step.
 */
package se.belbezo.babar.domain;

import java.beans.PropertyChangeSupport;
import java.util.HashMap;

import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.domain.data.EDataProcessStep;
import se.belbezo.babarlib.statistics.Statistics;

public class AnalysisContext extends Context {
	/**
	 * Keyed by output references that setPoolStats builds from a name and this context's ID.
	 */
	private HashMap<OutputReference, Statistics> poolStats;
	private final HashMap<String, Statistics> analysisStats;
	private HashMap<String, Statistics> anovaResult;
	private ColumnBasedData resultData;
	public static final String RESULTDATA = "resutldata";
	
	
	private PropertyChangeSupport support = new PropertyChangeSupport(this);;

	@Override
	public void clear() {
		// The pool map is replaced, while analysisStats, being final, is emptied in place, so
		// callers holding the map returned by getAnalysisStats see it empty.
		poolStats = new HashMap<OutputReference, Statistics>();
		analysisStats.clear();
		getOutputReferences().clear();
		resultData.setProcessStep(EDataProcessStep.COMPUTED);
		resultData = new ColumnBasedData();
	}

	public AnalysisContext() {
		super(EContextType.ANALYSISCONTEXT);
		poolStats = new HashMap<OutputReference, Statistics>();
		analysisStats = new HashMap<String, Statistics>();
		resultData = new ColumnBasedData();
	}

	public void setPoolStats(String name, Statistics stats) {
		OutputReference oRef = new OutputReference(name, this.getID());
		getOutputReferences().add(oRef);
		poolStats.put(oRef, stats);

	}

	public Statistics getPoolStats(OutputReference oRef) {
		return poolStats.get(oRef);
	}

	public void removeOutputReference(OutputReference oRef) {
		super.removeOutputReference(oRef);
		// Removes the reference from the inherited list and its statistics from the pool map.
		poolStats.remove(oRef);
	}
	/**
	 * Sets the analysis stats object
	 * @param analysisStats
	 */
	public void setAnalysisStats(Statistics analysisStats, String title) {
		// Clearing first means the map holds just one entry after each call, under the latest
		// title.
		this.analysisStats.clear();
		this.analysisStats.put(title, analysisStats);
	}

	/**
	 * @return the analysisStats
	 */
	public HashMap<String, Statistics> getAnalysisStats() {
		return analysisStats;
	}
	/**
	 * @param anovaResult the anovaResult to set
	 */
	public void setAnovaResult(HashMap<String, Statistics> anovaResult) {
		this.anovaResult = anovaResult;		
	}
	
	/**
	 * @return the anovaResult
	 */
	public HashMap<String, Statistics> getAnovaResult() {
		return anovaResult;
	}
}
