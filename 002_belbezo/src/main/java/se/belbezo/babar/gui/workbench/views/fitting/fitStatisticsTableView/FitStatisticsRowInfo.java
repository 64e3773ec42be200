/*
 * Row descriptor for the fit statistics table, whose rows have the class String and the default
 * name "Statistics".
 */
package se.belbezo.babar.gui.workbench.views.fitting.fitStatisticsTableView;

import se.belbezo.babar.presentation.AbstractRowInfo;
import se.belbezo.babar.presentation.IRowInfo;

public class FitStatisticsRowInfo extends AbstractRowInfo<String>{

	@SuppressWarnings("unchecked")
	public FitStatisticsRowInfo(){
		// The cast picks the String overload; a bare null would be ambiguous between the two
		// one-argument constructors.
		this((String)null);
	}
	@SuppressWarnings("unchecked")
	public FitStatisticsRowInfo(IRowInfo rowInfo){
		super(rowInfo);
	}
	@SuppressWarnings("unchecked")
	public FitStatisticsRowInfo(String name){
		super(name);
	}
	@Override
	public String getDefaultName() {
		return "Statistics";
	}

	@Override
	public Class getRowClass() {
		return String.class;
	}

}
