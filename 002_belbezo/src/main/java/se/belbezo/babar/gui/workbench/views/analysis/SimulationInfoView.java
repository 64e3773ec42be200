/*
 * Shows an HTML summary of the selected project's latest Bayesian simulation in a scrollable text
 * pane. The summary covers the model type and its settings, the MCMC settings, and convergence
 * figures from the result model. On each project change the view re-registers its task listener
 * with the simulation manager. A task start then blanks the pane and a task end rebuilds it
 * through read(). With no project selected, or no simulation type recorded in the context, the
 * pane shows the fixed empty message.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.BayesianContext;
import se.belbezo.babar.domain.DirectSimulationSettings;
import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.data.simulationType.SimulationType;
import se.belbezo.babar.domain.resultModels.BayesianResultModel;
import se.belbezo.babar.domain.settings.HierarchicalSimulationSettings;
import se.belbezo.babar.domain.settings.MCMCSettings;
import se.belbezo.babar.domain.settings.RegressionUpdateSettings;
import se.belbezo.babar.domain.settings.SimulationSettings;
import se.belbezo.babar.gui.views.AbstractView;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.simulation.ESimulationType;
import se.belbezo.babar.simulation.ITaskListener;
import se.belbezo.babar.simulation.SimulationManager;
import se.belbezo.babar.simulation.Task;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.resources.Resources;

public class SimulationInfoView extends AbstractView {

	/**
	 * Shown both when no project is selected and when the context has no current simulation type.
	 */
	private final String EMPTYTEXT = "No simulation information available";

	/**
	 * Set by createContent; read() and clear() write into it, so both depend on createContent
	 * having run first.
	 */
	private JTextPane area;



	private static final String ID = "SimulationInfoView";

	private static final String TITLE = "Simulation Information";

	/**
	 * A single listener instance per view, so the object removed on a project change is the same
	 * one that was added.
	 */
	ITaskListener simulationListener = new SimulationListener();

	/**
	 * Passing null as the old project means no listener removal is attempted for the initial
	 * selection.
	 */
	public SimulationInfoView() {
		super(ID, TITLE, Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/ProjectView16.png"));
		notifyProjectChanged(null ,(BabarProject)Workbench.getSelectionManager().getSelectedProject());
	}

	@Override
	public int getInitSide() {
		return 4;
	}

	@Override
	public JComponent createContent() {
		JPanel panel = new JPanel(new BorderLayout());

		JTextPane aArea = new JTextPane();
		// HTML content type makes the h3, br and sub tags built by read() render as markup instead
		// of showing as literal text.
		aArea.setContentType("text/html");
		this.area = aArea;

		panel.add(new JScrollPane(aArea));

		return panel;
	}

	@Override
	public void notifyProjectChanged(BabarProject oldProject,
			BabarProject newProject) {

		super.notifyProjectChanged(oldProject, newProject);

		// The listener is removed for the old project before being added for the new one; with no
		// new project the view stays unregistered and shows the empty text.
		if (oldProject != null) {
			SimulationManager.getInstance().removeTaskListener(simulationListener);
		}

		if (newProject != null) {
			SimulationManager.getInstance().addTaskListener(simulationListener);
			read();
		}
		else {
			clear();
		}
	}

	private void clear() {
		this.area.setText(EMPTYTEXT);
	}

	private void read() {

		// Reads the project from the selection manager, not from a parameter, so a project must be
		// selected when this runs.
		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
		BayesianContext ctx = project.getSimulationModel().getBayesianContext();

		StringBuffer buffer = new StringBuffer();


		// This type chooses both the model section below and the settings class that the shared
		// settings object is cast to.
		ESimulationType t = ctx.getCurrentSimulationType();

		// If no simulation ever run
		if (t == null) {
			this.area.setText(EMPTYTEXT);
			return;
		}

		SimulationSettings simulationSettings = ctx.getSimulationSettings();
		MCMCSettings mcmcSettings		   	  = ctx.getMCMCSettings();

		//
		// Model information
		//
		buffer.append("<h3>Model</h3>");
		// Each case casts simulationSettings to the class matching its type; a type without a case
		// adds only the heading.
		switch (t) {
		case ANALYSIS_BAYESIAN_HM: {

			HierarchicalSimulationSettings set = (HierarchicalSimulationSettings)simulationSettings;

			set.getDataRef();
			set.getFilterModel();
			String varianceEstimation 	= set.getVarianceEstimationType();

			buffer.append("Model: Hierarchical<br>");
			buffer.append("Variance estimation : " + varianceEstimation + "<br>");
			break;

		}
		case ANALYSIS_BAYESIAN: {
			DirectSimulationSettings set = (DirectSimulationSettings)simulationSettings;

			String varianceEstimation 	= set.getVarianceEstimationType();
			SimulationType st 			= set.getMethod();

			buffer.append("Model: Direct<br>");
			buffer.append("Variance estimation: " + varianceEstimation + "<br>");
			buffer.append("Method: " + st + "<br>");
			break;

		}
		case ANALYSIS_REGRESSION: {
			RegressionUpdateSettings set = (RegressionUpdateSettings)simulationSettings;
			set.getVarianceEstimationType();
			buffer.append("Model: Regression<br>");
			buffer.append("Number of parameters: " + set.getKeys().size());
			break;
		}
		}


		//
		// MCMC Settings
		//

		Integer iterations    = mcmcSettings.getBurnin();
		Double dispersion	  = mcmcSettings.getDispersion();
		mcmcSettings.getEstimationMethod();
		Integer nIterations = mcmcSettings.getIterations();
		Integer nThin = mcmcSettings.getThin();
		int nChains = mcmcSettings.getNumberChains();
		mcmcSettings.getKeys();

		buffer.append("<h3>MCMC Settings</h3>");
		buffer.append("Iterations: " + nIterations + "<br>");
		buffer.append("Burnin: " + iterations + "<br>");
		buffer.append("Chains: " + nChains + "<br>");
		buffer.append("nThin: " + nThin + "<br>");
		buffer.append("Dispersion: " + dispersion + "<br>");

		buffer.append("<h3>Convergence</h3>");

		BayesianResultModel rm = (BayesianResultModel)project.getSimulationModel().getResultModel(EContextType.BAYESIANCONTEXT);
		HashMap<OutputReference, Statistics> stats = rm.getMCMCStats();

		buffer.append("Number of mcmc parameters " +stats.keySet().size() + "<br>");

		// The start values act as floors, so the reported max R is never below 1 and max MCSE
		// never below 0. For example, R values 0.97 and 0.99 still print 1.00000, while 0.98 and
		// 1.03 print 1.03000. With no parameters the floors themselves are printed.
		double R = 1.0;
		double MCSE = 0.0;
		for (OutputReference ref : stats.keySet()) {
			// Each parameter's statistics must hold both a Gelman-Rubin and an MCSE value, since
			// the Double results are unboxed in the comparisons below.
			Double _R = stats.get(ref).getDouble(Statistic.GELMANRUBIN);
			Double _MCSE = stats
			.get(ref).getDouble(Statistic.MCSE);
			if (_R > R)
				R = _R;
			if (_MCSE > MCSE)
				MCSE = _MCSE;
		}

		// Five fixed decimals with at least one integer digit, e.g. 1.0234567 is shown as 1.02346.
		DecimalFormat formatter2 = new DecimalFormat("#0.00000");

		buffer.append("max(R<sub>Gelman Rubin</sub>) = " + formatter2.format(R) + " (Potential Scale Reduction)<br>");
		buffer.append("max(MCSE) = " + formatter2.format(MCSE) + " (Monte Carlo Standard Error of the mean)");

		this.area.setText(buffer.toString());
	}

	/**
	 * Receives every task the simulation manager reports; a start clears the summary and an end
	 * rebuilds it from the selected project.
	 */
	public class SimulationListener implements ITaskListener {

		public void taskStarted(Task t) {
			SimulationInfoView.this.clear();
		}

		public void taskEnded(Task t) {
			SimulationInfoView.this.read();
		}

	}
}
