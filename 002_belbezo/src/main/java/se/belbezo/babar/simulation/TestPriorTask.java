/*
 * Compares observed data with prior data, group by group, after both are loaded through
 * DirectUpdateTask when the task is created. For each observed group, doInBackground takes the
 * location, scale and sample size of that group and of the prior for the same group. It runs a
 * subpopulation test and a population test with 1000 iterations each and keeps both results per
 * group in maps. done only writes those values to the log, and the analysis context is returned
 * without changes.
 */
package se.belbezo.babar.simulation;

import java.util.HashMap;

import se.belbezo.babar.domain.AnalysisContext;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.ParameterDistributionType;
import se.belbezo.babar.domain.data.ProcessedDataSet;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babarlib.statistics.StatTest;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;

public class TestPriorTask extends Task<AnalysisContext> {

	private ProcessedDataSet obsData;
	private ProcessedDataSet priorData;
	private final HashMap<Object, Boolean> groupsPassed;
	private final HashMap<Object, Double> freqsSub;
	private final HashMap<Object, Double> pPops;

	public TestPriorTask(BabarProject project) {
		// The simulation type is null, so getSimulationType returns null for this task.
		super(null, "Test prior", project);

		groupsPassed = new HashMap<Object, Boolean>();
		freqsSub	= new HashMap<Object, Double>();
		pPops = new HashMap<Object, Double>();

		// When loading fails, both data sets are left null, and doInBackground will then finish
		// without testing any group.
		try {
			// Index 0 of the result is taken as the prior set and index 1 as the observed set.
			ProcessedDataSet[] dudata = DirectUpdateTask.getDirectUpdatingData(
					project, BabarWorkbench.getSelectionManager().getSelectedDataObject(),
					project.getSimulationModel().getReviewFilter(), project.getDataModel().getDirectUpdateSettings());
			obsData = dudata[1];
			priorData = dudata[0];

		} catch (Exception e) {
			e.printStackTrace();
			obsData = null;
			priorData = null;
		}
	}

	@Override
	protected AnalysisContext doInBackground() throws Exception {
		if(this.obsData == null || this.priorData == null) {
			// finished is called on the background thread here, so listeners learn the task ended
			// even though no group was tested.
			finished();
			return this.getProject().getSimulationModel().getAnalysisContext();
		}

		int iterations = 1000;

		// Groups come from the observed set and are looked up by the same key in the prior set.
		for(Object oGroup : this.obsData.getGroups()) {
			Statistics stats = this.obsData.getData(oGroup);
			Statistics priorStats = this.priorData.getData(oGroup);
			Double priorLoc, priorScale;

			// Non-normal distributions are tested on the log scale: a GM of 10 and a GSD of 2
			// become a location of ln 10 ≈ 2.303 and a scale of ln 2 ≈ 0.693.
			if(this.priorData.getDistribution(oGroup) == ParameterDistributionType.normal) {
				// Each statistic holds an array, and only its first element is used.
				priorLoc = ((Double[]) priorStats.getValue(Statistic.MEAN))[0];
				priorScale = ((Double[]) priorStats.getValue(Statistic.SD))[0];
			} else {
				priorLoc = Math.log(((Double[]) priorStats.getValue(Statistic.GM))[0]);
				priorScale = Math.log(((Double[]) priorStats.getValue(Statistic.GSD))[0]);
			}

			int priorN = ((Integer[]) priorStats.getValue(Statistic.N))[0];

			Double loc, scale;
			if(this.obsData.getDistribution(oGroup) == ParameterDistributionType.normal) {
				loc = ((Double[]) stats.getValue(Statistic.MEAN))[0];
				scale = ((Double[]) stats.getValue(Statistic.SD))[0];
			} else {
				loc = Math.log(((Double[]) stats.getValue(Statistic.GM))[0]);
				scale = Math.log(((Double[]) stats.getValue(Statistic.GSD))[0]);
			}

			int n = ((Integer[]) stats.getValue(Statistic.N))[0];

			Statistics res = StatTest.testSubpopulationPrior(priorLoc, priorScale, priorN, loc, scale, n, iterations);

			Double pSub = (Double) res.get(Statistic.PVALUE);

			double oPop = StatTest.testPopulationPrior(priorLoc, priorScale, priorN, loc, scale, n, iterations);

			// The product is negative only when the 1st and 99th percentiles of the test result
			// lie on opposite sides of zero.
			Boolean inconsistent = res.getDouble(Statistic.PERC1) * res.getDouble(Statistic.PERC99) < 0;

			freqsSub.put(oGroup, pSub);
			pPops.put(oGroup, oPop);

		}

		finished();
		return this.getProject().getSimulationModel().getAnalysisContext();
	}

	@Override
	public void done() {
		// Runs after doInBackground; it does not call finished, which doInBackground already
		// called.
		for(Object group : freqsSub.keySet()) {
			LogManager.write("Group "+ group.toString() + " prior "+ freqsSub.get(group) + ", " + pPops.get(group));
		}
	}
}
