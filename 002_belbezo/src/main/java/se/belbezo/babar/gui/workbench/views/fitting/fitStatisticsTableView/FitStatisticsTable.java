/*
 * Table for fit statistics whose column and row descriptors come from a private factory that is
 * created on first request and then reused. The factory creates FitStatisticsColumnInfo and
 * FitStatisticsRowInfo objects and copies existing ones. The table's context is the selected
 * project's fit context. The selected output and distribution setters store the value and then
 * call notifyDataChanged.
 */
package se.belbezo.babar.gui.workbench.views.fitting.fitStatisticsTableView;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.Context;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.presentation.IColumnFactory;
import se.belbezo.babar.presentation.IColumnInfo;
import se.belbezo.babar.presentation.IRowInfo;
import se.belbezo.babar.presentation.Table;
import se.belbezo.math.stat.samp.AbstractDistribution;

public class FitStatisticsTable extends Table {

	FitStatisticsColumnFactory factory;
	private OutputReference selectedOutputs;
	private AbstractDistribution selectedDistribution;

	public FitStatisticsTable(String group) {
		super(group);
	}

	public FitStatisticsTable(Table table) {
		super(table);
	}		
	@Override
	public IColumnFactory getColumnFactory() {
		if(factory == null){
			factory = new FitStatisticsColumnFactory();
		}
		return factory;
	}		

	public OutputReference getSelectedOutput() {
		return selectedOutputs;
	}
	public void setSelectedOutput(
			OutputReference selectedOutputs) {
		this.selectedOutputs = selectedOutputs;
		notifyDataChanged();
	}
	@Override
	public Context getContext() {
		Object have = null;
		BabarProject p = BabarWorkbench.getSelectionManager().getSelectedProject();
		if(p != null){
			have = p.getSimulationModel().getFitContext();
		}
		// When no project is selected this returns null.
		return (Context) have;
	}
	public void setSelectedDistribution(
			AbstractDistribution selectedDistribution) {
		this.selectedDistribution = selectedDistribution;
		notifyDataChanged();
	}

	private static class FitStatisticsColumnFactory implements IColumnFactory {

		@Override
		public IColumnInfo copyColumnInfo(IColumnInfo columnInfo) {
			// Only FitStatisticsColumnInfo instances can be copied; any other IColumnInfo
			// implementation makes this cast throw.
			return new FitStatisticsColumnInfo((FitStatisticsColumnInfo) columnInfo);
		}

		@Override
		public IRowInfo copyRowInfo(IRowInfo rowInfo) {
			return new FitStatisticsRowInfo(rowInfo);
		}

		@Override
		public IColumnInfo createColumnInfo(Class columnClass, String name) {
			return new FitStatisticsColumnInfo(columnClass, name);
		}

		@Override
		public IRowInfo createRowInfo(String name) {
			return new FitStatisticsRowInfo(name);
		}

	}
}
