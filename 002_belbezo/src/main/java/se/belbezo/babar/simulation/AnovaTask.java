/*
 * Runs mean (ANOVA) and variance tests for each group of a filtered, grouped data set in the
 * background, then writes the results to the log as tab-separated tables. doInBackground reads the
 * project's ANOVA settings, filters the referenced data with the review filter, and passes each
 * group's per-sample mean, sigma and count arrays to StatTest. Results go into two maps keyed by
 * group name, and groups whose tests throw are recorded in errorGroups. done() reads those fields
 * afterwards, so it relies on doInBackground having filled them; it publishes the ANOVA map,
 * prints each group, then lists failed and significant groups and calls finished().
 */
package se.belbezo.babar.simulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import se.belbezo.babar.domain.AnalysisContext;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.data.ProcessedDataSet;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.domain.settings.AnovaSettings;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.statistics.StatTest;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;

public class AnovaTask extends Task<AnalysisContext> {

	/**
	 * Significance level taken from the settings; it is passed to every test and repeated in the
	 * summary lines.
	 */
	private double alpha;

	/**
	 * ANOVA results keyed by group, with the group object cast to String; this map is what done()
	 * publishes to the analysis context.
	 */
	private HashMap<String, Statistics> anovares;

	/**
	 * Groups whose tests threw, each added once; the outer catch also lists them in its error
	 * message.
	 */
	private ArrayList<Object> errorGroups;

	/**
	 * Gates all printing in done(); it stays false when the data set has no groups.
	 */
	private boolean done;

	/**
	 * Variance-test results keyed by group; they are only written to the log and are not stored in
	 * the context.
	 */
	private HashMap<String, Statistics> variancesres;

	/**
	 * Set on every group that gets a variance test. The groups tested with Bartlett's test are
	 * also kept in bartlettGroups, which done() reads for the group being printed.
	 */
	private boolean bartlett;

	/**
	 * Groups with more than two samples; done() uses membership here to choose the Bartlett layout
	 * over the F-test layout.
	 */
	private HashSet<String> bartlettGroups;

	public AnovaTask(final BabarProject project) {
		super(ESimulationType.TEST_ANOVA, "Mean/Variance test", project);
		// Clears any earlier result in the context so it stays empty until done() stores the new
		// map.
		getContext().setAnovaResult(null);
	}

	@Override
	protected AnalysisContext doInBackground() {
		// Reset at the start of each run, because these fields are read again by done().
		done = false;
		errorGroups = new ArrayList<>();
		try {
			started();
			
			AnovaSettings settings = getProject().getDataModel().getAnovaSettings();

			ColumnBasedData data = DataUtil.getDataObject(getProject(),
					settings.getDataRef().getGUID());
			
			DataReviewFilterModel filter =  getProject().getSimulationModel().getReviewFilter();

			alpha = settings.getAlpha();

			// Row indices kept by the review filter; the next call groups only these rows by the
			// filter's group-by column.
			Integer[] filteredRows =  DataUtil.getFilteredRows(data, filter);
			
			boolean includeMissing = true;
			boolean ignoreMissingStats = settings.getIgnoreMissingStats();
			
			ProcessedDataSet ds = DataUtil.getFilteredData(data,filteredRows, filter.getGroupByCol(),includeMissing, ignoreMissingStats);

			Double[] mu, sigma;
			Integer[] n;

			anovares = new HashMap<String, Statistics>();
			variancesres = new HashMap<String, Statistics>();
			bartlettGroups = new HashSet<String>();

			// Each group is tested on its own, and a failure in one group does not stop the
			// others.
			for (final Object elt : ds.getGroups()) {
				try {


					final Statistics params = ds.getData(elt);
					ds.getDistribution(elt);

					// Each array has one entry per sample compared within the group, so its length
					// decides which variance test applies.
					mu = (Double[]) params.getValue(Statistic.MU);
					sigma = (Double[]) params.getValue(Statistic.SIGMA);
					n = (Integer[]) params.getValue(Statistic.N);
					
					// StatTest takes primitive arrays, so the boxed values are unboxed first.
					double[] mu2 = StatUtil.DoubleVec2doubleVec(mu);
					double[] sigma2 = StatUtil.DoubleVec2doubleVec(sigma);
					int[] n2 = StatUtil.IntegerVec2integerVec(n);
						
					// ANOVA test
					if (settings.getAnovaTest()) {
						final Statistics anovaresults = StatTest.anova(mu2,
								sigma2, n2,alpha);
						anovares.put((String) elt, anovaresults);
					}

					// Variance test
					if (settings.getVarianceTest()) {
						Statistics varianceresults;
						// Two samples use the F-test and three or more use Bartlett's test; with 0
						// or 1 samples the exception thrown here is caught below, and the group is
						// logged as failed.
						if (sigma2.length == 2) {
							bartlett = false;
							varianceresults = StatTest.varianceTestF(
									sigma2, n2,alpha);
							variancesres.put((String) elt, varianceresults);
						} else if (sigma2.length > 2) {
							bartlett = true;
							bartlettGroups.add((String) elt);
							varianceresults = StatTest.varianceTestBartlett(
									sigma2,n2,alpha);
							variancesres.put((String) elt, varianceresults);

						} else {
							throw new BabarException(
									"Insufficient statistics for variance test");
						}
					}

				} catch (final Exception e) {
					
					// Some error, but continue testing the other groups.
					// Information will be saved in a list which will be written
					// to log pane
					if (!errorGroups.contains(elt))
						errorGroups.add(elt);

					// remove previous values if made
					e.printStackTrace();
					// Drops any partial result, for example an ANOVA that succeeded before the
					// variance test threw, so done() prints nothing for a failed group.
					anovares.remove(elt);
					variancesres.remove(elt);
					
				}

				// Set after every group, including failed ones.
				done = true;
			}

		} catch (final Exception e) {
			// Reached for failures outside the per-group loop, such as loading settings or
			// filtering data; the message names the groups that failed so far, and null is
			// returned instead of the context.
			e.printStackTrace();

			// write a message in log window to call attention
			final StringBuffer buf = new StringBuffer();
			buf.append("Could not perform the task. Please check the data");
			if (errorGroups.size() > 0) {
				buf.append(" for groups ");
				for (final Object r : errorGroups) {

					buf.append(r.toString() + "; ");
				}
			}

			error(buf.toString());
			return null;
		}

		return getContext();
	}

	/**
	 * Looked up through the project each time instead of being cached.
	 */
	private AnalysisContext getContext() {
		return super.getProject().getSimulationModel().getAnalysisContext();
	}

	@Override
	public void done() {

		if (done) {
			getContext().setAnovaResult(anovares);

			final ArrayList<String> significantAnova = new ArrayList<String>();
			final ArrayList<String> significantV = new ArrayList<String>();
			// The union makes a group that has only a variance result still print; HashSet
			// iteration gives no fixed order for the groups.
			final HashSet<String> allGroups = new HashSet<String>();
			allGroups.addAll(anovares.keySet());
			allGroups.addAll(variancesres.keySet());
			for (final String group : allGroups) {

				LogManager.write("", false); // write an empty row
				LogManager.write("Test group " + group, false);
				LogManager.write("-----------------------", false);
				Statistics values = anovares.get(group);
				if (values != null) {
					final Double p = values.getDouble(StatTest.Pstat);
					final Double msA = values.getDouble(StatTest.MSAstat);
					final Double ssA = values.getDouble(StatTest.SSAstat);
					final Double msE = values.getDouble(StatTest.MSEstat);
					final Double ssE = values.getDouble(StatTest.SSEstat);
					final Integer dfA = values.getInteger(StatTest.dfA);
					final Integer dfE = values.getInteger(StatTest.dfE);
					final Double sst = values.getDouble(StatTest.SSTstat);
					final Integer dfT = values.getInteger(StatTest.dfT);
					final Double tvalue = values.getDouble(StatTest.CriticalStat);
					final Double Fvalue = values.getDouble(StatTest.TestStat);
					final Integer h = values.getInteger(StatTest.H);

					final String row1 = "Source of Variation \tSS \tdf \tMS \tF \tFcrit \tP-value";
					final String row2 = String.format(
							"Between studies \t%.2f \t%d \t%.2f \t%.2f \t%.2f \t%.4f%s", ssA, dfA, msA,
							Fvalue, tvalue, p,starString(p));
					final String row3 = String.format("Within studies  \t%.2f \t%d \t%.2f", ssE, dfE,
							msE);
					final String row4 = String.format("Total          \t\t%.2f \t%d", sst, dfT);
					LogManager.write("Equal means (ANOVA)", false);
					LogManager.write(row1, false);
					LogManager.write(row2, false);
					LogManager.write(row3, false);
					LogManager.write(row4, false);
					// A group whose test returns h equal to 1 is listed in the summary of groups
					// with different means.
					if (h == 1)
						significantAnova.add(group.toString());

					LogManager.write("", false); // write an empty row
				}

				// variance test
				values = variancesres.get(group);
				if (values != null) {
					final Double p = values.getDouble(StatTest.Pstat);
					final Integer dfA = values.getInteger(StatTest.dfA);
					final Integer dfB = values.getInteger(StatTest.dfA);
					final Double tvalue = values.getDouble(StatTest.CriticalStat);
					final Double Fvalue = values.getDouble(StatTest.TestStat);
					final Integer h = values.getInteger(StatTest.H);

					if (bartlettGroups.contains(group)) {
						// Bartlett test results
						final String chi2val = String.format("Bartlett's test statistic \t%.2f", Fvalue);
						final String criticalChi2 = String.format("Chi2 critical value \t%.2f", tvalue);
						final String rowDf = String.format("Degrees of freedom \t%d", dfA);
						final String rowP = String.format("P-value\t\t%.4f%s", p, starString(p));
						LogManager.write("Equal variances (Bartlett's test)", false);
						LogManager.write(chi2val, false);
						LogManager.write(criticalChi2, false);
						LogManager.write(rowDf, false);
						LogManager.write(rowP, false);

					} else {
						final String chi2val = String.format("F test statistic \t%.2f", Fvalue);
						final String criticalChi2 = String.format("F critical value \t%.2f", tvalue);
						final String rowDf1 = String.format("Degrees of freedom 1 \t%d", dfA);
						final String rowDf2 = String.format("Degrees of freedom 2 \t%d", dfB);
						final String rowP = String.format("P-value\t\t%.4f%s", p, starString(p));
						LogManager.write("Equal variances (F-test)", false);
						LogManager.write(chi2val, false);
						LogManager.write(criticalChi2, false);
						LogManager.write(rowDf1, false);
						LogManager.write(rowDf2, false);
						LogManager.write(rowP, false);
					}

					if (h == 1)
						significantV.add(group.toString());
				}
			}

			// write information about failed tests
			final StringBuffer buf = new StringBuffer();
			// When no group failed, buf stays empty and only blank lines are written here.
			if (errorGroups.size() > 0) {
				buf.append("Test failed for groups ");
				for (final Object r : errorGroups) {

					buf.append(r.toString() + "; ");
				}
				buf.append(" because of insufficient statistics!");
			}
			LogManager.write("", false);
			LogManager.write(buf.toString(), false);

			// write information about which groups were significantly
			// different
			if (significantAnova.size() > 0) {
				final StringBuffer b = new StringBuffer();
				for (int i = 0; i < significantAnova.size(); i++) {

					b.append(significantAnova.get(i));
					if (i < significantAnova.size() - 1)
						b.append(", ");
				}
				// The list wording is used whenever more than one group has ANOVA results; for
				// example, 3 tested groups with 1 significant still print as a list.
				if (anovares.keySet().size() > 1) {
					LogManager.write("Means are different (p < " + alpha + ") in batches :",
							false);
					LogManager.write(b.toString(), false);
				} else {
					LogManager.write("Means are different (p <" + alpha + ") for batch "
							+ significantAnova.get(0), false);
				}
			}

			if (significantV.size() > 0) {
				final StringBuffer b = new StringBuffer();
				for (int i = 0; i < significantV.size(); i++) {

					b.append(significantV.get(i));
					if (i < significantV.size() - 1)
						b.append(", ");
				}
				// Same choice as for the means, based on how many groups have variance results.
				if (variancesres.keySet().size() > 1) {
					LogManager.write("Variances are different (p < " + alpha + ") in batch :",
							false);
					LogManager.write(b.toString(), false);
				} else {
					LogManager.write("Variances are different (p < " + alpha + ") for batch "
							+ significantV.get(0), false);
				}
			}
			LogManager.write("", false); // write an empty row
		}
		// Called whether or not anything was printed.
		finished();
	}

	/**
	 * Uses fixed thresholds that do not depend on alpha: p = 0.0005 gives "***", 0.005 gives "**",
	 * 0.03 gives "*", and 0.2 gives an empty string.
	 */
	private String starString(Double p) {
		if (p< 0.001){
			return "***";
		}else if (p<0.01){
			return "**";
		}else if (p< 0.05){
			return "*";
		}else 
			return "";
	}
}
