/*
 * Builds a fresh workspace and project in setUp for every test, holding one studies sheet. Each
 * test then fills the settings of one analysis on the project's data model, starts the matching
 * task, and reads what it produced from the project's simulation or presentation model. Tasks that
 * should succeed go through run, which executes them on the test thread and waits for their done
 * state. Tasks that should fail go through runFailing, which starts them in the background and
 * waits for their error event. Tests that edit the sheet do so before the task starts.
 */
package se.belbezo.babar.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.SwingWorker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.AnalysisContext;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.FitContext;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.PDF;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.domain.data.DataEntityReference;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.data.simulationType.SimulationType;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.domain.DirectSimulationSettings;
import se.belbezo.babar.domain.settings.AnovaSettings;
import se.belbezo.babar.domain.settings.PoolSimulationSettings;
import se.belbezo.babar.domain.settings.HierarchicalSimulationSettings;
import se.belbezo.babar.domain.settings.RegressionUpdateSettings;
import se.belbezo.babar.domain.settings.SimulationSettings;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babar.io.BabarWorkspacePersistence;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.domain.data.EDataProcessStep;
import se.belbezo.babarlib.statistics.StatTest;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;
import se.belbezo.facilialib.gui.util.IProgressListener;
import se.belbezo.facilialib.gui.util.ProgressEvent;
import se.belbezo.math.stat.samp.AbstractDistribution;

/**
 * Each analysis task run on a small project of study statistics, two sites with a prior and an
 * observed study each, the way the analysis panels start them.
 */
public class AnalysisTasksTest {

	/**
	 * Gives each test its own folder, so the application folder, the workspace and the saved
	 * project file are new every time.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BabarWorkspacePersistence persistence;
	private BabarProject project;
	/**
	 * The studies sheet: rows 0 to 3 are S1 prior, S1 data, S2 prior and S2 data. Columns 0 to 6
	 * are Class, Site, N, Mean, SD, Distribution type and Distribution, and the tests index cells
	 * by these positions.
	 */
	private ColumnBasedData studies;

	@Before
	public void setUp() throws IOException {
		// The support setup takes the application folder first. Only then is the project created
		// in the workspace, selected, and given its sheet.
		BabarTestSupport.setUp(tmp.newFolder("app"));
		persistence = new BabarWorkspacePersistence(tmp.newFolder("workspace"));
		project = (BabarProject) persistence.create("Studies");
		BabarTestSupport.select(project);
		studies = BabarTestSupport.addData(project, "Studies",
				new ColumnImpl[] { BabarTestSupport.column(ColumnDefinition.CLASSIFICATION, "Class"),
						BabarTestSupport.column(ColumnDefinition.CLASSIFICATION, "Site"),
						BabarTestSupport.column(ColumnDefinition.N, "N"),
						BabarTestSupport.column(ColumnDefinition.MEAN, "Mean"),
						BabarTestSupport.column(ColumnDefinition.SD, "SD"),
						BabarTestSupport.column(ColumnDefinition.DISTRIBUTION, "Distribution type"),
						BabarTestSupport.column(ColumnDefinition.DISTRIBUTION2, "Distribution") },
				new String[][] { { "prior", "S1", "10", "5.0", "1.0", "Normal", "norm(5,1)" },
						{ "data", "S1", "20", "6.0", "1.0", "Normal", "norm(6,1)" },
						{ "prior", "S2", "10", "2.0", "0.5", "Normal", "norm(2,0.5)" },
						{ "data", "S2", "30", "2.5", "0.5", "Normal", "norm(2.5,0.5)" } });
		// The 2000 iterations are also the number of fit samples per output that the resampling
		// test expects.
		project.getDataModel().getMCMCSettings().setIterations(2000);
		project.getDataModel().getMCMCSettings().setBurnin(200);
	}

	/**
	 * As a panel does: the selected data and its filter, grouped by site where asked.
	 */
	private void select(SimulationSettings settings, String groupBy) {
		// Each call makes a new filter, so a test that adds filter rules through getFilterModel
		// must add them after this call. A null groupBy leaves the filter without a grouping
		// column, which the pooling failure test relies on.
		DataReviewFilterModel filter = new DataReviewFilterModel();
		filter.setGroupByCat(groupBy);
		settings.setDataRef(new DataEntityReference(studies.getGUID()));
		settings.setFilterModel(filter);
	}

	/**
	 * Runs the task in this thread and waits for its done(), which the worker hands to the event
	 * thread before it reports itself done.
	 */
	private static void run(Task<?> task) throws Exception {
		// The latch is released by the state-change event, not by run returning. The 60-second
		// wait turns a task that never finishes into a failed assertion rather than a hung test.
		final CountDownLatch finished = new CountDownLatch(1);
		task.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getNewValue() == SwingWorker.StateValue.DONE) {
					finished.countDown();
				}
			}
		});
		task.run();
		assertTrue(finished.await(60, TimeUnit.SECONDS));
		// get rethrows any exception from the task's background work, wrapped in an
		// ExecutionException, so a task that failed fails the test here.
		task.get();
	}

	/**
	 * Runs the task in the background and returns the error it reports (a failing task reports
	 * its error, then cancels itself).
	 */
	private static String runFailing(Task<?> task) throws Exception {
		// A one-element array lets the anonymous listener hand the message back. It is written
		// before countDown, so the value is there once await returns.
		final String[] error = new String[1];
		final CountDownLatch failed = new CountDownLatch(1);
		task.addProgressListener(new IProgressListener() {
			public void changeOccured(ProgressEvent event) {
				if (event.getType() == ProgressEvent.Type.ERROR) {
					error[0] = event.getMessage();
					failed.countDown();
				}
			}
		});
		// execute rather than run: the task works on a worker thread, and this thread waits only
		// for the ERROR event, not for a done state.
		task.execute();
		assertTrue(failed.await(60, TimeUnit.SECONDS));
		return error[0];
	}

	/**
	 * Returns the first reference whose text contains name, so a name must not also match an
	 * earlier output. With no match, the error lists every reference to show what was produced.
	 */
	private static OutputReference find(List<OutputReference> references, String name) {
		for (OutputReference reference : references) {
			if (reference.toString().contains(name)) {
				return reference;
			}
		}
		throw new AssertionError("no output " + name + " in " + references);
	}

	@Test
	public void resamplingDrawsFromEachStudyByItsSize() throws Exception {
		select(project.getDataModel().getResamplingSettings(), "Site");
		run(new ResamplingTask(project));
		AnalysisContext context = project.getSimulationModel().getAnalysisContext();
		// S1 is rows 0 and 1, so (10 * 5 + 20 * 6) / 30 = 5.67. The 0.1 tolerance leaves room for
		// sampling noise.
		Statistics s1 = context.getPoolStats(find(context.getOutputReferences(), "S1"));
		// a third of the samples from norm(5,1), two thirds from norm(6,1)
		assertEquals(5.67, s1.getDouble(Statistic.MEAN), 0.1);
		FitContext fit = project.getSimulationModel().getFitContext();
		// The fit of S2 is expected to hold 2000 samples, the iteration count from setUp rather
		// than that count less the 200 burn-in, to within 1.
		assertEquals(2000, fit.getFitSamples(find(project.getSimulationModel().getFittingResultModel()
				.getOutputReferences(fit.getID()), "S2")).length, 1);
	}

	@Test
	public void poolingPoolsTheStudiesOfEachSiteAndTheResultIsSavedWithTheProject() throws Exception {
		PoolSimulationSettings settings = project.getDataModel().getPoolSettings();
		select(settings, "Site");
		settings.setPoolType(SimulationType.PoolMeans);
		run(new PoolDataTask(project));
		AnalysisContext context = project.getSimulationModel().getAnalysisContext();
		Statistics s1 = context.getPoolStats(find(context.getOutputReferences(), "S1"));
		// N adds the two studies of S1: 10 + 20 = 30. The mean weighs them by N: (10 * 5 + 20 * 6)
		// / 30 = 17/3.
		assertEquals(Integer.valueOf(30), s1.getInteger(Statistic.N));
		assertEquals(5.667, s1.getDouble(Statistic.MEAN), 0.001);
		ColumnBasedData result = project.getPresentationModel().getResultData();
		// Row 0 of the result sheet is S1 and column 3 is its pooled mean, given as the full text
		// of the double 17/3.
		assertEquals("5.666666666666667", result.getValueAt(0, 3));

		// the result sheet kept as data of the project, saved and opened again
		DataUtil.exportComputedData(project, result, "Pooled", EDataProcessStep.COMPUTED);
		File file = new File(tmp.getRoot(), "Studies.bap");
		persistence.saveAs(project, file);
		// The project is closed before the saved file is opened again, so the checks below read
		// the opened copy.
		persistence.close(project);
		BabarProject opened = (BabarProject) persistence.open(file);
		ColumnBasedData pooled = opened.getDataModel().getUserDataModel().getByName("Pooled");
		assertEquals(EDataProcessStep.COMPUTED, pooled.getProcessStep());
		assertEquals("5.666666666666667", pooled.getValueAt(0, 3));
		// Row 1, column 1 is the site of the second pooled row: one row per site, S1 then S2.
		assertEquals("S2", pooled.getValueAt(1, 1));
	}

	@Test
	public void anovaTestsTheStudiesOfEachSite() throws Exception {
		runAnova(true, false);
		// The result map is keyed by site. Between the studies: 10 * (5 - 17/3)² + 20 * (6 -
		// 17/3)² = 20/3 on 1 degree of freedom. Within: 9 * 1² + 19 * 1² = 28 on 28, a mean square
		// of 1, so F = 20/3.
		Statistics s1 = project.getSimulationModel().getAnalysisContext().getAnovaResult().get("S1");
		// means 5 and 6 (SD 1) from 10 and 20 samples: F = 6.67 on 1 and 28 degrees of freedom
		assertEquals(6.667, s1.getDouble(StatTest.TestStat), 0.01);
		// The p-value of that F is checked to within 0.001.
		assertEquals(0.0153, s1.getDouble(StatTest.Pstat), 0.001);
	}

	@Test
	public void anovaNamesTheVarianceTestOfEachSite() throws Exception {
		// a third study of S2: its variances get Bartlett's test, the two of S1 the F-test
		addStudy("data", "S2", "15", "2.2", "0.6", "Normal", "norm(2.2,0.6)");
		// A thread-safe list, because the handler may be called from the task's thread.
		final List<String> log = new CopyOnWriteArrayList<String>();
		LogManager.setLogHandler(null, new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		// With the ANOVA test off, the log holds only the variance test of each group.
		runAnova(false, false);
		// Each variance test's name is expected two messages after its group's header line, so
		// this check depends on the order in which the task logs.
		assertEquals("Equal variances (F-test)", log.get(log.indexOf("Test group S1") + 2));
		assertEquals("Equal variances (Bartlett's test)", log.get(log.indexOf("Test group S2") + 2));
	}

	@Test
	public void anovaLeavesOutAStudyWithoutAMeanWhenMissingStatisticsAreIgnored() throws Exception {
		// a third study of S1 whose mean is not available
		addStudy("data", "S1", "15", "NA", "1.0", "Normal", "norm(5,1)");
		// With ignoreMissingStats on, the NA row is expected to be skipped, leaving S1 tested on
		// its first two studies.
		runAnova(true, true);
		Statistics s1 = project.getSimulationModel().getAnalysisContext().getAnovaResult().get("S1");
		// the same test as without the third study
		assertEquals(6.667, s1.getDouble(StatTest.TestStat), 0.01);
	}

	/** Puts a third study in row 4 of the studies sheet. */
	private void addStudy(String... cells) {
		// Writes the cells in the sheet's column order; row 4 is just past the four rows from
		// setUp.
		for (int col = 0; col < cells.length; col++) {
			studies.setValueAt(cells[col], 4, col);
		}
	}

	/** Runs the ANOVA task on the studies grouped by site, the variance test always on. */
	private void runAnova(boolean anovaTest, boolean ignoreMissingStats) throws Exception {
		// Unlike select, this puts no filter model on the settings; the grouping by site goes to
		// the simulation model's review filter instead.
		AnovaSettings settings = project.getDataModel().getAnovaSettings();
		settings.setDataRef(new DataEntityReference(studies.getGUID()));
		settings.setAnovaTest(anovaTest);
		settings.setVarianceTest(true);
		settings.setIgnoreMissingStats(ignoreMissingStats);
		settings.setAlpha(0.05);
		project.getSimulationModel().getReviewFilter().setGroupByCat("Site");
		run(new AnovaTask(project));
	}

	@Test
	public void bayesianUpdatingUpdatesThePriorOfEachSiteWithItsData() throws Exception {
		DirectSimulationSettings settings = project.getDataModel().getDirectUpdateSettings();
		select(settings, "Site");
		// The Class column tells each site's prior row from its data row by the values prior and
		// data.
		settings.setClassCat("Class");
		settings.setPriorCatName("prior");
		settings.setDataCatName("data");
		run(new DirectUpdateTask(project));
		ColumnBasedData result = project.getPresentationModel().getResultData();
		// conjugate update: the prior weighs as its 10 studies against the data's 20
		assertEquals("S1", result.getValueAt(0, 1));
		// S1: (10 * 5 + 20 * 6) / 30 = 5.67, parsed from the result's text.
		assertEquals(5.67, Double.parseDouble((String) result.getValueAt(0, 3)), 0.1);
		// Row 1 is S2, whose updated mean is expected near 2.33, within 0.1.
		assertEquals(2.33, Double.parseDouble((String) result.getValueAt(1, 3)), 0.1);
	}

	@Test
	public void bayesianUpdatingSkipsASiteWhoseDataLacksN() throws Exception {
		// Row 3 is the data study of S2 and column 2 is its N. Without N, S2 is expected to get no
		// result row.
		studies.setValueAt(null, 3, 2);
		DirectSimulationSettings settings = project.getDataModel().getDirectUpdateSettings();
		select(settings, "Site");
		settings.setClassCat("Class");
		settings.setPriorCatName("prior");
		settings.setDataCatName("data");
		run(new DirectUpdateTask(project));
		ColumnBasedData result = project.getPresentationModel().getResultData();
		assertEquals("S1", result.getValueAt(0, 1));
		assertEquals(5.67, Double.parseDouble((String) result.getValueAt(0, 3)), 0.1);
		// Only S1 is left, so the result has one row.
		assertEquals(1, result.getRowCount());
	}

	@Test
	public void hierarchicalUpdatingEstimatesEachSiteFromAllSites() throws Exception {
		HierarchicalSimulationSettings settings = project.getDataModel().getHierarchicalUpdateSettings();
		select(settings, "Site");
		// Keeping only the data rows leaves each site one row; without this filter the task fails,
		// as the last test shows.
		settings.getFilterModel().addFilter("Class", "data", true);
		run(new HierarchicalSimulationTask(project));
		ColumnBasedData result = project.getPresentationModel().getResultData();
		// two sites of well known means: each keeps nearly its own
		assertEquals(6.0, Double.parseDouble((String) result.getValueAt(0, 3)), 0.2);
		assertEquals(2.5, Double.parseDouble((String) result.getValueAt(1, 3)), 0.2);
	}

	@Test
	public void regressionUpdatingFitsTheLineThroughTheData() throws Exception {
		// Y rises about 2 per unit of X. Taking X about its mean 3 and Y about its mean 7, least
		// squares gives a slope of 19.8 / 10 = 1.98 and an intercept of 7 - 1.98 * 3 = 1.06.
		ColumnBasedData dose = BabarTestSupport.addData(project, "Dose",
				new ColumnImpl[] { BabarTestSupport.column(ColumnDefinition.VALUE, "Y"),
						BabarTestSupport.column(ColumnDefinition.VALUE, "X") },
				new String[][] { { "3.1", "1" }, { "4.9", "2" }, { "7.0", "3" }, { "9.1", "4" }, { "10.9", "5" } });
		RegressionUpdateSettings settings = project.getDataModel().getRegresionUpdateSettings();
		settings.setDataRef(new DataEntityReference(dose.getGUID()));
		settings.setFilterModel(new DataReviewFilterModel());
		settings.setColumnNames(new String[] { "Y", "X" });
		AbstractDistribution prior = (AbstractDistribution) PDF.valueOf("norm(0,100)").getDistribution();
		// Both get the same wide norm(0,100) prior, so the posterior means are expected near the
		// least-squares values.
		settings.setPriors(new AbstractDistribution[] { prior, prior });
		run(new RegressionSimulationTask(project));
		HashMap<OutputReference, Statistics> stats = project.getSimulationModel().getBayesianResultModel().getMCMCStats();
		// The output named b1 is expected at 1.98 within 0.05, and intercept at 1.06 within 0.2,
		// the values worked out above.
		assertEquals(1.98, stats.get(find(new ArrayList<OutputReference>(stats.keySet()), "b1")).getDouble(Statistic.MEAN), 0.05);
		assertEquals(1.06, stats.get(find(new ArrayList<OutputReference>(stats.keySet()), "intercept")).getDouble(Statistic.MEAN), 0.2);
	}

	@Test
	public void aStoppedUpdatingEndsWithoutResults() throws Exception {
		HierarchicalSimulationSettings settings = project.getDataModel().getHierarchicalUpdateSettings();
		select(settings, "Site");
		settings.getFilterModel().addFilter("Class", "data", true);
		// A hundred million iterations, so the run is still sampling when it is stopped.
		project.getDataModel().getMCMCSettings().setIterations(100000000);
		HierarchicalSimulationTask task = new HierarchicalSimulationTask(project);
		// sampling is released by the first PROGRESSED event, so the cancel comes after sampling
		// has begun. finished waits for the FINISHED event that the test expects even after a
		// cancel.
		final CountDownLatch sampling = new CountDownLatch(1);
		final CountDownLatch finished = new CountDownLatch(1);
		task.addProgressListener(new IProgressListener() {
			public void changeOccured(ProgressEvent event) {
				if (event.getType() == ProgressEvent.Type.PROGRESSED) {
					sampling.countDown();
				} else if (event.getType() == ProgressEvent.Type.FINISHED) {
					finished.countDown();
				}
			}
		});
		task.execute();
		assertTrue(sampling.await(60, TimeUnit.SECONDS));
		// what the stop action has the simulation manager do
		task.cancel(true);
		assertTrue(finished.await(60, TimeUnit.SECONDS));
		assertTrue(task.isCancelled());
		// A cancelled run is expected to leave the Bayesian context without outputs.
		assertTrue(project.getSimulationModel().getBayesianContext().getOutputReferences().isEmpty());
	}

	@Test
	public void poolingNeedsAGroupByColumn() throws Exception {
		PoolSimulationSettings settings = project.getDataModel().getPoolSettings();
		// With no grouping, the task is expected to report an error naming the group by column and
		// to add no outputs.
		select(settings, null);
		settings.setPoolType(SimulationType.PoolMeans);
		assertTrue(runFailing(new PoolDataTask(project)).contains("group by column"));
		assertTrue(project.getSimulationModel().getAnalysisContext().getOutputReferences().isEmpty());
	}

	@Test
	public void hierarchicalUpdatingNeedsOneRowPerGroup() throws Exception {
		// There is no Class filter here, so S1 keeps both its prior row and its data row, and the
		// task is expected to stop at that group.
		select(project.getDataModel().getHierarchicalUpdateSettings(), "Site");
		assertTrue(runFailing(new HierarchicalSimulationTask(project)).contains("Too many data rows specified for group S1"));
		assertTrue(project.getSimulationModel().getBayesianContext().getOutputReferences().isEmpty());
	}
}
