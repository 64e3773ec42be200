/*
 * Implements a table column that fills itself lazily with one statistic per row. For each row's
 * state key, read builds an output reference in the parent table's context and finds that output's
 * MCMC statistics in the selected project's Bayesian result model. It then takes the value named
 * by resultId. get calls read whenever the cache is null or empty, and clear empties the cache so
 * the next get reloads it. setParent must be called before the first get, because read takes the
 * rows and the context from the parent table.
 */
package se.belbezo.babar.domain.presentation;

import java.util.ArrayList;
import java.util.HashMap;

import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.resultModels.BayesianResultModel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.presentation.AbstractColumnInfo;
import se.belbezo.babar.presentation.IColumnInfo;
import se.belbezo.babar.presentation.IRowInfo;
import se.belbezo.babar.presentation.Table;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;

public class SimulationResultColumnInfo extends AbstractColumnInfo {
	
	private Table parent;
	private ArrayList<Object> data;
	private Statistic resultId;
	private BayesianResultModel resultModel;
	
	/**
	 * Copies the column class, name and result id from another column, and the result id must be a
	 * Statistic for the cast to succeed. The parent table is not copied and has to be set again.
	 */
	public SimulationResultColumnInfo(IColumnInfo info) {
		super(info.getColumnClass(),info.getName());
		this.resultId = (Statistic)info.getResultId();
	}
	
	public SimulationResultColumnInfo() {
		super(null, null);
	}
	
	public SimulationResultColumnInfo(Class columnClass, String name) {
		super(columnClass,name);
	}

	public void read(){
    	// The result model comes from the workbench's current selection on every read, so values
    	// follow whichever project is selected at that moment.
    	resultModel = BabarWorkbench.getSelectionManager().getSelectedProject().getSimulationModel().getBayesianResultModel();
    	
    	IRowInfo rowInfo = parent.getRowInfo();
    	
    	HashMap<OutputReference,Statistics> statistics = resultModel.getMCMCStats();
    	data = new ArrayList<Object>();
    	
    	// Without a result id the cache stays empty, so every get calls read again and then
    	// returns null.
    	if(resultId != null) {
	    	for(int i = 0; i < rowInfo.getSize(); i++) {
	    		// Each row object must be a StateKey, and it is paired with the ID of the parent
	    		// table's context.
	    		OutputReference ref = StateKey.createOutputReferenceFromStateKey((StateKey)rowInfo.get(i), this.getParent().getContext().getID());
	    		// The statistics map must hold an entry for every row's reference before this
	    		// lookup.
	    		Statistics stats =  statistics.get(ref);
	    		data.add(stats.getCastedValue(resultId));
	    	}
    	}
    }
	
	private Table getParent() {
		return parent;
	}

	public void clear() {
		if(data != null)
			data.clear();
	}

	public Object get(int index) {
		if(data == null || data.isEmpty()) {
			read();
		}
		
		// An index past the cached values returns null instead of throwing.
		if(data.size() > index) {
			return data.get(index);
		} else {
			return null;
		}
	}

	public Object getResultId() {
		return resultId;
	}

	public double getStatistics() {
		return 0;
	}

	public double getTimePoint() {
		return 0;
	}

	public void setParent(Table table) {
		this.parent = table;
	}

	public void setResultId(Object object) {
		this.resultId = (Statistic)object;
	}
}
