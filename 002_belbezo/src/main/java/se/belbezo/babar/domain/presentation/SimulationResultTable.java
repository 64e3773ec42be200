/*
 * Implements a table of simulation results whose column and row descriptions are created and
 * copied by a nested factory. The factory builds SimulationResultColumnInfo and
 * SimulationResultRowInfo objects. The table's context is the Bayesian context of the project
 * currently selected in the workbench, or null when no project is selected.
 */
package se.belbezo.babar.domain.presentation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.Context;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.presentation.IColumnFactory;
import se.belbezo.babar.presentation.IColumnInfo;
import se.belbezo.babar.presentation.IRowInfo;
import se.belbezo.babar.presentation.Table;

public class SimulationResultTable extends Table {
	SimulationResultColumnFactory factory;
	
	public SimulationResultTable(String name) {
		super(name);
		
		new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				SimulationResultTable.this.fireTableDataChanged();
			}};
	}

	public IColumnFactory getColumnFactory() {
		// The factory is created on first request and the same instance is reused afterwards.
		if(factory == null) {
			factory = new SimulationResultColumnFactory();
		}
		
		return factory;
	}
	
	public Context getContext() {
		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
		if(project != null) {
			return project.getSimulationModel().getBayesianContext();
		} else {
			return null;
		}
	}

	/**
	 * The factory holds no state, so a single instance can serve every create and copy call for a
	 * table.
	 */
	private static class SimulationResultColumnFactory implements IColumnFactory {

		public IColumnInfo copyColumnInfo(IColumnInfo info) {
			// The cast means only SimulationResultColumnInfo columns can be copied; the copy
			// constructor then carries over the class, name and result id.
			return new SimulationResultColumnInfo((SimulationResultColumnInfo)info);
		}

		public IRowInfo copyRowInfo(IRowInfo info) {
			return new SimulationResultRowInfo(info);
		}

		public IColumnInfo createColumnInfo(Class columnClass,String name) {
			return new SimulationResultColumnInfo(columnClass,name);
		}

		public IRowInfo createRowInfo(String name) {
			return new SimulationResultRowInfo(name);
		}
	}
}
