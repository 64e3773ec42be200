/*
 * Workbench view that shows fitting-result statistics in a JXTable. The model comes from the
 * selected project's presentation model, namely the fitting-result table for that project's fit
 * context, or from a new table made by PresentationObjectFactory when no project is selected, and
 * it is wrapped in ResultTableModelAdapter. readData builds a new model and sets it on the table,
 * so createTable must have run first to fill the table field. The constructor reports the current
 * selection at once, passing null as the old project.
 */
package se.belbezo.babar.gui.workbench.views.fitting.fittingResultTableView;

import javax.swing.JComponent;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.domain.presentation.PresentationObjectFactory;
import se.belbezo.babar.gui.component.BabarComponentFactory;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.AbstractTableView;
import se.belbezo.babar.gui.workbench.views.table.ResultTableModelAdapter;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.resources.Resources;

public class FittingResultTableView extends AbstractTableView {

	public static String ID = "FittingResultTableView";
	public static String TITLE = "Fitting result statistics";

	JXTable table;

	public FittingResultTableView() {
		super(EContextType.FITCONTEXT, ID, TITLE, Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/ProjectView16.png"));

		// The generic workbench selection is cast to BabarProject; a null selection passes through
		// as null.
		BabarProject project = (BabarProject)Workbench.getSelectionManager().getSelectedProject();
		notifyProjectChanged(null, project);
	}
	
	public JXTable createTable() {
		JXTable table = BabarComponentFactory.createTable(createTableModel());
		// Don't allow reordering of columns in table view
		table.getTableHeader().setReorderingAllowed(false);

		this.table = table;
		return table;
	}

	@Override
	public int getInitSide() {
		return 4;
	}

	/**
	 * Rebuilds the table model and sets it on the table
	 */
	@Override
	protected void readData() {
		JComponent component = null;
		// A new model is built on each refresh so that it follows the project selected at the
		// moment of the call.
		TableModel model = this.createTableModel();
		table.setModel(model);
	}

	private TableModel createTableModel() {

		BabarProject project = BabarWorkbench.getSelectionManager()
				.getSelectedProject();
		FittingResultTable table;

		if (project != null) {
			table = project.getPresentationModel()
					.getFittingResultTable(project.getSimulationModel().getFitContext());
		} else {
			table = PresentationObjectFactory.createFittingResultTable();
		}

		return new ResultTableModelAdapter(table);
	}

}
