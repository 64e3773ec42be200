/*
 * A table of fitting results that gives the presentation layer a factory for this package's column
 * and row info classes. It resolves its context from whichever project is selected in the
 * workbench at the time of the call.
 */
package se.belbezo.babar.gui.workbench.views.fitting.fittingResultTableView;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.Context;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.presentation.IColumnFactory;
import se.belbezo.babar.presentation.IColumnInfo;
import se.belbezo.babar.presentation.IRowInfo;
import se.belbezo.babar.presentation.Table;

public class FittingResultTable extends Table {

	FittingResultColumnFactory factory;

	public FittingResultTable(String id) {
		super(id);
	}

	public FittingResultTable(Table table) {
		super(table);
	}

	public IColumnFactory getColumnFactory() {
		// The factory is created on first request and reused for the life of this table.
		if (factory == null) {
			factory = new FittingResultColumnFactory();
		}
		return factory;
	}

	public Context getContext() {
		BabarProject selectedProject = BabarWorkbench.getSelectionManager().getSelectedProject();
		if (selectedProject != null) {
			return selectedProject.getSimulationModel().getFitContext();
		}
		// With no selected project the context is null, so callers must allow for a missing
		// context.
		return null;
	}

	private static class FittingResultColumnFactory implements IColumnFactory {

		public IColumnInfo copyColumnInfo(IColumnInfo column) {
			// The argument is cast, so copying any column that is not a FittingResultColumnInfo
			// throws ClassCastException; the copy takes over class, name, result id and time
			// point.
			return new FittingResultColumnInfo((FittingResultColumnInfo) column);
		}

		public IRowInfo copyRowInfo(IRowInfo row) {
			return new FittingResultRowInfo(row);
		}

		public IColumnInfo createColumnInfo(Class columnType, String id) {
			return new FittingResultColumnInfo(columnType, id);
		}

		public IRowInfo createRowInfo(String id) {
			return new FittingResultRowInfo(id);
		}

	}

}
