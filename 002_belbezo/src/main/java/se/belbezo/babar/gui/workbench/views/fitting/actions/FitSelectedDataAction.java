/*
 * Starts a fitting task for the selected project from whatever is currently selected in the
 * workbench. When exactly one output reference is selected, actionPerformed reads its fit samples
 * and calls fit, which sets the fit context's domain type to continuous and queues a FitTask
 * through the four-argument addTask with false. Otherwise it resolves one data object, taking the
 * raw selection first and then the first entry of the selected data list, and hands it to process.
 * process queues a FitTask with the three-argument addTask only when that object is column-based
 * data. Both paths read the project and fit context from the selection manager at call time.
 */
package se.belbezo.babar.gui.workbench.views.fitting.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.FitContext;
import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.fitting.FitTask;
import se.belbezo.babar.gui.workbench.views.fitting.PDFFitterModel;
import se.belbezo.babar.simulation.SimulationManager;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.domain.data.EDataDomainType;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class FitSelectedDataAction extends AbstractAction {

	public FitSelectedDataAction() {
		ActionRepository.decorate(this, "FitSelectedDataAction");
	}

	public void process(Object sel) {		
		// Any selection that is not an IDataObject fails this cast with a ClassCastException; a
		// null passes the cast and is then rejected by the instanceof test.
		IDataObject data = (IDataObject) sel;
		// Null or non-column-based data falls through, so no task is queued.
		if (data instanceof ColumnBasedData) {
			ColumnBasedData d = (ColumnBasedData) data;			
			
			// Create new fit
			BabarProject p = BabarWorkbench.getSelectionManager()
					.getSelectedProject();
			PDFFitterModel model = new PDFFitterModel();

			FitContext fc = p.getSimulationModel().getFitContext();
			
			
			FitTask fitTask = new FitTask(p);
			SimulationManager.getInstance()
					.addTask(p, fc, fitTask);
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		FitContext fc = BabarWorkbench.getSelectionManager()
		.getSelectedProject().getSimulationModel().getFitContext();
		
		
		List<OutputReference> outs = BabarWorkbench.getSelectionManager().getSelectedOutputReference();
		// Exactly one output selects the sample fit; a null list, an empty list or several outputs
		// fall back to the data selection.
		if(outs != null && outs.size() == 1){
			MeasurementValue[] values = fc.getFitSamples(outs.get(0));			
			fit(outs.get(0).getName(), values);
		}
		else{
			IDataObject data = BabarWorkbench.getSelectionManager()
			.getSelectedDataRaw();
			// The raw selection wins; the data list is consulted only when it is null, and only
			// its first element is used.
			if(data == null){
				ArrayList datas = BabarWorkbench.getSelectionManager()
				.getSelectedData();
				if(datas != null && datas.size() > 0){
					data = (IDataObject) datas.get(0);
				}
			}
			process(data);
		}
	}
		
	private void fit(String name,MeasurementValue[] values) {	
			// Create new fit
			BabarProject p = BabarWorkbench.getSelectionManager()
					.getSelectedProject();

			FitContext fc = p.getSimulationModel().getFitContext();
			
			// The continuous domain type is written into the project's fit context before that
			// same context is passed to addTask.
			fc.getSettings().setDomainType(EDataDomainType.CONTINOUS);
			
			FitTask fitTask = new FitTask(p);
			SimulationManager.getInstance().addTask(p, fc,
					fitTask, false);
	}

}
