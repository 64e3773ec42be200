/*
 * Workbench view in the fit context that shows a FitStatisticsTable through a
 * ResultTableModelAdapter. The constructor reports the currently selected project as a project
 * change with no previous project. createTable wraps a freshly built model in a BabarTable with
 * column reordering turned off, and readData later swaps in another new model. Each model build
 * picks the selected project's fit statistics table, or a factory-made table when no project is
 * selected, and subscribes two selection listeners bound to that table. These listeners push the
 * selected distribution and the selected output into the table, and each set triggers a
 * data-changed notification.
 */
package se.belbezo.babar.gui.workbench.views.fitting.fitStatisticsTableView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.domain.FitContext;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.presentation.PresentationObjectFactory;
import se.belbezo.babar.gui.component.BabarComponentFactory;
import se.belbezo.babar.gui.component.BabarTable;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.AbstractTableView;
import se.belbezo.babar.gui.workbench.views.table.ResultTableModelAdapter;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.math.stat.samp.AbstractDistribution;

public class FitStatisticsTableView extends AbstractTableView {

	public static String ID = "Descriptive";	
	
	public static String TITLE = "Fit Statistics";
	BabarTable table;
	
	public FitStatisticsTableView() {
		super(EContextType.FITCONTEXT,ID,TITLE,Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/ProjectView16.png"));
		
		notifyProjectChanged(null, (BabarProject) Workbench
				.getSelectionManager().getSelectedProject());
	}

	@Override
	public JXTable createTable() {
		
		// The component factory's result must be a BabarTable, otherwise this cast throws.
		table = (BabarTable) BabarComponentFactory.createTable(createTableModel());
		table.setTitle(TITLE);		
		table.getTableHeader().setReorderingAllowed(false);
		return table;
	}
	@Override
	public int getInitSide() {
		return 4;
	}
	protected void readData() {
		Object data = null;	
			TableModel model = createTableModel();
		// The table field is set only in createTable, so readData must run after it.
		table.setModel(model);
		
	}
	
	private TableModel createTableModel() {
		BabarProject p = BabarWorkbench.getSelectionManager().getSelectedProject();
		FitStatisticsTable resultModel = null;
		
		if(p != null){
			resultModel = p.getPresentationModel().getFitStatisticsTable(p.getSimulationModel().getFitContext());
		}
		else{
			resultModel = PresentationObjectFactory.createFitStatisticsTable();
		}
		// Each call registers a new pair of listeners, one for fitted-distribution selection
		// changes and one for output selection changes, each holding the table chosen in this
		// call.
		BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-fitted-distribution-references", new DistributionSelectionChangedHandler(resultModel));
		BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-output-references", new OutputSelectionChangedHandler(resultModel));
		
		return new ResultTableModelAdapter(resultModel);
	}
	
    public class DistributionSelectionChangedHandler implements PropertyChangeListener {
		private final FitStatisticsTable tt;
	
		public DistributionSelectionChangedHandler(FitStatisticsTable tt2) {
			tt = tt2;
			
		}

		public void propertyChange(PropertyChangeEvent evt) {
			
			// The event's new value is cast unchecked to a list of distributions; exactly one
			// entry selects it, and anything else, null included, clears the table's distribution.
			List<AbstractDistribution> selectedDistribution = (List<AbstractDistribution>) evt.getNewValue();
			if(selectedDistribution != null && selectedDistribution.size() == 1){	    		
					tt.setSelectedDistribution(selectedDistribution.get(0));	    			    		
			}
			else{
				tt.setSelectedDistribution(null);				   		
			}
		}
	}
    public class OutputSelectionChangedHandler implements PropertyChangeListener {
		private final FitStatisticsTable tt;
	
		public OutputSelectionChangedHandler(FitStatisticsTable tt2) {
			tt = tt2;
			
		}

		public void propertyChange(PropertyChangeEvent evt) {
			
			// With no project selected there is no fit context, so the selected output is cleared.
			BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
			if(project == null){
				tt.setSelectedOutput(null);
				return;
			}
			FitContext ctx = project.getSimulationModel().getFitContext();
			// Output references are looked up for the project's fit context, and the output is set
			// only when exactly one is selected; otherwise it is cleared.
			List<OutputReference> selOutputList = BabarWorkbench.getSelectionManager().getSelectedOutputReference(ctx);
			if(selOutputList != null && selOutputList.size() == 1){
				OutputReference selectedOutput = selOutputList.get(0);
	    		
					tt.setSelectedOutput(selectedOutput);	    			    		
			}
			else{
				tt.setSelectedOutput(null);				   		
			}
		}
	}

}
