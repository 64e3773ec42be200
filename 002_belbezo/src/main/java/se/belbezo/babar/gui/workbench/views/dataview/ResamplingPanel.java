/*
 * Provides a simulation panel whose "Generate samples" button queues a resampling job for the
 * selected data object of the selected project, next to a button that opens the settings dialog.
 * The superclass builds the buttons from getActions and calls updateActions when selection or
 * filter state changes, which enables the resampling button only while a data object is selected.
 * A click writes the selected data reference and the current review filter into the project's
 * resampling settings. It then hands a ResamplingTask and the project's fit context to the
 * SimulationManager singleton.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.FitContext;
import se.belbezo.babar.domain.data.DataEntityReference;
import se.belbezo.babar.domain.data.simulationType.SimulationType;
import se.belbezo.babar.domain.settings.ResamplingSettings;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.actions.OpenSettingsDialogAction;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babar.simulation.ResamplingTask;
import se.belbezo.babar.simulation.SimulationManager;

public class ResamplingPanel extends SimulationPanel
{
	/**
	 * Assigned inside getActions, which the superclass constructor runs, so it is set before any
	 * selection event reaches updateActions; it has no initializer, since one would run after the
	 * superclass constructor and overwrite that assignment.
	 */
	private ResampleAction testAction;
	
	public ResamplingPanel()
	{
		super(SimulationType.ResamplingType);
	}
	
	@Override
	protected Action[] getActions()
	{
		testAction = new ResampleAction();
		return new Action[] { testAction, new OpenSettingsDialogAction(0) };
	}

	@Override
	protected JPanel createSettingsPanel()
	{
		// Returning null makes the SimulationPanel constructor skip the titled settings area
		// entirely.
		return null;
	}

	public void updateActions()
	{
		// Enabled exactly when the selection manager holds a data object.
		testAction.setEnabled(getSelectedData() != null);
	}
	
	/**
	 * Filter changes need no reaction here; the base handler still calls updateActions afterwards.
	 */
	public void onFilterChange(DataReviewFilterModel filter)
	{
		
	}
	
	public class ResampleAction extends AbstractAction
	{

		public ResampleAction()
		{
			super("Generate samples");
		}
		
		public void actionPerformed(ActionEvent e)
		{
			BabarProject p = BabarWorkbench.getSelectionManager().getSelectedProject();
			
			ResamplingSettings rs = p.getDataModel().getResamplingSettings();
			// The project's shared resampling settings are overwritten on every click with the
			// current data selection and review filter.
			rs.setDataRef(new DataEntityReference(getSelectedData().getGUID()));
			rs.setFilterModel(getFilter());
			
			// The fit context goes to the simulation manager together with the task.
			FitContext context = p.getSimulationModel().getFitContext();
			
			ResamplingTask task = new ResamplingTask(p);
			
			if (task != null)
			{
				SimulationManager sm = SimulationManager.getInstance();
				sm.addTask(p, context, task);
			}	
		}
	}
}
