/*
 * A workbench view with two tabs, a line chart of the MCMC chains and a box-plot chart, both
 * redrawn from the output references selected in the current project. A project switch, a change
 * event from the project's Bayesian result model, a selection change or a simulation progress
 * event all lead to readData. readData turns the selection into StateKeys and passes the same
 * array to both plots. notifyProjectChanged moves the change and progress listeners to the new
 * project's result model, so one project at a time feeds the view.
 */
package se.belbezo.babar.gui.workbench.views.analysis.mcmcHistoryView;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.data.xy.DefaultXYDataset;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.BayesianContext;
import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.ResultModel;
import se.belbezo.babar.gui.views.AbstractView;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.simulation.SimulationManager;
import se.belbezo.babarlib.simulation.sampler.memory.MultiStateMemory;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.facilialib.gui.util.IProgressListener;
import se.belbezo.facilialib.gui.util.ProgressEvent;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.resources.Resources;

public class MCMCHistoryView extends AbstractView implements ChangeListener {
	public static String ID = "MCMCHistory";

	public static String TITLE = "Simulation Output Chart";

	private TimeSeriesPlot timeSeriesPlot;


	private BabarProject project;

	private MultiStateMemory memory;

	private ResultModel resultModel;

	private MCMCBarPlot barPlot;

	private SimulationHandler simulationHandler = new SimulationHandler();

	public MCMCHistoryView() {
		
		
		super(ID, TITLE, Resources
				.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/ProjectView16.png"));
		// Hooks up the project selected at construction; resultModel is still null here, so
		// nothing is detached first.
		notifyProjectChanged(null, getProject());
		// Registered once for the view's lifetime and never removed here, so selection changes in
		// any project trigger readData.
		BabarWorkbench.getSelectionManager().addPropertyChangeListener(
				"selected-output-references",
				new SelectionHandler());
	}

	@Override
	public JComponent createContent() {
		JTabbedPane pane = new JTabbedPane();
		pane.addTab("Simulations - MCMC Chains", createTimeSeriesP());
		pane.addTab("Simulations - Bar chart", createBoxPlotsP());
		pane.setSelectedIndex(0);
		return pane;
	}

	private Component createBoxPlotsP() {
		this.barPlot = new MCMCBarPlot();
		return barPlot.getComponent();
	}

	private Component createTimeSeriesP() {
		timeSeriesPlot = new TimeSeriesPlot();
		return timeSeriesPlot.createComponent();
	}

	@Override
	public int getInitSide() {
		return 2;
	}

	@Override
	public void notifyProjectChanged(BabarProject old, BabarProject newProject) {
		// Both listeners come off before the switch, so the old project's events stop redrawing
		// this view; the progress listener is removed only when a result model was set, matching
		// where it is added.
		if (getResultModel() != null) {
			getResultModel().removeChangeListener(this);
			SimulationManager.getInstance().removeProgressListener(
					simulationHandler);
		}
		this.project = newProject;
		if (newProject != null) {
			setResultModel(newProject.getSimulationModel()
					.getBayesianResultModel());
			getResultModel().addChangeListener(this);
			SimulationManager.getInstance().addProgressListener(
					EContextType.BAYESIANCONTEXT, simulationHandler);
		} else {
			setResultModel(null);
		}
		readData();
	}

	private void setResultModel(ResultModel resultModel) {
		this.resultModel = resultModel;
	}

	private ResultModel getResultModel() {
		return resultModel;
	}

	public BabarProject getProject() {
		// With no stored project, falls back to the workbench's current selection, cast to
		// BabarProject.
		if (this.project == null) {
			project = (BabarProject) Workbench.getSelectionManager()
					.getSelectedProject();
		}
		return this.project;
	}

	private void readData() {
		DefaultXYDataset funcData = new DefaultXYDataset();
		// Starts empty, so with no project both plots get a zero-length array, which each of their
		// updatePlot methods ignores.
		StateKey[] sks = new StateKey[]{};
		if (getProject() != null) {
			BayesianContext bc = getProject().getSimulationModel()
					.getBayesianContext();

			List selectedVariables = BabarWorkbench.getSelectionManager()
					.getSelectedOutputReference(bc);
			sks = null;
			// One key for each selected output reference, in selection order; the bar plot pairs
			// regression priors with keys by this order.
			sks = new StateKey[selectedVariables.size()];
			for (int i = 0; i < sks.length; i++) {
				sks[i] = StateKey.createStateKeyFromOutputReference((OutputReference)selectedVariables.get(i));
			}
		}
		// Both plots get the same array, but the time series draws only its first key.
		timeSeriesPlot.updatePlot(sks);
		barPlot.updatePlot(sks);
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		readData();
	}

	public class SelectionHandler implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			readData();
		}
	}

	/**
	 * Every progress event rebuilds both plots, starting a new bar-plot worker each time.
	 */
	public class SimulationHandler implements IProgressListener {
		public void changeOccured(ProgressEvent newEvent) {
			readData();
		}
	}

}
