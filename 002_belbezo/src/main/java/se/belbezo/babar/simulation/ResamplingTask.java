/*
 * Draws Monte Carlo samples for each group of a filtered data set in which every row gives one
 * study's distribution and sample size. doInBackground reads the rows through getFilteredData. For
 * each group it splits the MCMC iteration count among the studies in proportion to their sizes,
 * draws that many values from each study's distribution, and joins them into one pooled array kept
 * in allSamples under a fit-context reference. done then stores those arrays as fit samples,
 * computes summary statistics into the analysis context, registers both sets of references with
 * the fitting result model, and calls finished.
 */
package se.belbezo.babar.simulation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import se.belbezo.babar.domain.AnalysisContext;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.FitContext;
import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.PDF;
import se.belbezo.babar.domain.ResultModel;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.data.ProcessedDataSet;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.domain.settings.ResamplingSettings;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.util.ArrayUtil;

public class ResamplingTask extends Task<FitContext> {
	/**
	 * Pooled samples per group, written by doInBackground and read by done; the linked map keeps
	 * the groups in the order they were added.
	 */
	private final LinkedHashMap<OutputReference, double[]> allSamples;
	/**
	 * Stays null until doInBackground gets past data extraction, so done publishes nothing when
	 * extraction failed.
	 */
	private ArrayList<OutputReference> fitRefs;
	private ArrayList<OutputReference> analysisRefs;
	private int progressCount;
	private HashMap<Object, String[]> dataLabels;

	private final ResamplingSettings settings;

	public ResamplingTask(BabarProject project) {
		super(ESimulationType.RESAMPLING, "Resampling", project);
		this.allSamples = new LinkedHashMap<OutputReference, double[]>();
		this.settings = new ResamplingSettings(getProject().getDataModel().getResamplingSettings());
	}

	@Override
	public void started() {
		LogManager.write("Started Resampling..");
		super.started();
	}

	@Override
	protected FitContext doInBackground() throws Exception {
		ColumnBasedData data = DataUtil.getDataObject(this.getProject(), settings.getDataRef().getGUID());

		LinkedHashMap<String, Statistics[]> filtered = new LinkedHashMap<String, Statistics[]>();

		try {
			filtered = getFilteredData(data, settings.getFilterModel());

			// A null or empty map is turned into an exception so that it is reported by the same
			// catch as a parse failure.
			if(filtered == null || filtered.size() == 0) {
				throw new Exception();
			}
		} catch (Exception ex) {

			// err logs, cancels and throws a BabarException, so the return below is not reached
			// and the task ends with that exception.
			err("Could not extract distributions and/or weight from dataset");
			return null;
		}

		// The sample budget for each group is the MCMC iteration count from the project settings.
		Integer nSamples = this.getProject().getDataModel().getMCMCSettings().getIterations();

		FitContext fitContext = getFitContext();
		AnalysisContext analysisContext = getAnalysisContext();
		// Clear all previous results in the analysis context
		analysisContext.clear();
		analysisContext.getOutputReferences().clear();
		GUID fitCtxId = fitContext.getID();
		GUID analysisCtxId = analysisContext.getID();

		started();

		setMaxProgress(nSamples);

		fitRefs = new ArrayList<OutputReference>();
		analysisRefs = new ArrayList<OutputReference>();

		filtered.keySet().size();

		// With 1000 samples the step is 100; Math.max keeps the step at least 1 when fewer than 10
		// samples are requested.
		int progressStep = Math.max(1, (int)(nSamples / 10.0));

		progressCount = 0;

		dataLabels = new HashMap<Object, String[]>();

		for (String key : filtered.keySet()) {

			int totalStuds = 0;

			String[] labels = null;

			// With a single group the label is just its key; otherwise legend strings are built
			// from the rows the filter selects for this group.
			if(filtered.keySet().size() == 1) {
				labels = new String[]{""+ key};
			} else {
				labels = DataUtil.getLegendStrings(data,
						DataUtil.getFilteredRows(data, settings.getFilterModel(), key),
						settings.getFilterModel(), true);
			}


			dataLabels.put(key, labels);

			Statistics[] stats = filtered.get(key);
			// Sum the sample sizes of all studies
			for (Statistics stat : stats) {
				totalStuds += (stat.getInteger(Statistic.N)).intValue();
			}

			int nStats = stats.length;
			int nSamplePerStat[] = new int[nStats];
			int sumSamples = 0;
			// Share the samples among the studies in proportion to their sample size
			for(int s = 0; s < nStats; s++) {
				Statistics stat = stats[s];
				// Rounding up gives every study with a positive N at least one sample, so the
				// total can exceed nSamples: with N values 1 and 2 and 1000 samples, the shares
				// are ceil(333.3)=334 and ceil(666.7)=667, giving 1001.
				nSamplePerStat[s] = (int)Math.ceil((double)stat.getInteger(Statistic.N)/(double)totalStuds*(double)nSamples);
				sumSamples += nSamplePerStat[s];
			}

			// Sized from the rounded shares rather than from nSamples, so every study's block fits
			// exactly.
			double[] pops = new double[sumSamples];

			LogManager.write("Total number of samples: "+sumSamples);

			// Draw the samples from each study's distribution
			int sampleCount = 0;
			for (int s = 0; s < nStats; s++) {
				Statistics res = stats[s];

				int samplesThisStat = nSamplePerStat[s];

				double[] samples = ((PDF) res.getValue(Statistic.DISTRIBUTION)).getDistribution().rand(samplesThisStat);

				// Each study's draws fill the next block of pops, so the pooled array is ordered
				// study by study.
				System.arraycopy(samples, 0, pops, sampleCount, samplesThisStat);
				sampleCount += samplesThisStat;

				progressCount ++;
				// Counts the studies drawn across all groups; progressed fires on the 1st, the
				// (1+step)th, the (1+2×step)th study and so on.
				if((progressCount - 1)%progressStep == 0)
					progressed(progressCount);
			}

			// Both references are named by the group key; only the fit-context one keys
			// allSamples, and done looks the samples up with it.
			OutputReference fitRef = new OutputReference(key.toString(), fitCtxId);
			OutputReference analysisRef = new OutputReference(key.toString(), analysisCtxId);
			fitRefs.add(fitRef);
			analysisRefs.add(analysisRef);
			allSamples.put(fitRef, pops);
		}
		writeSimuatlionStats(data.getGUID(), filtered);

		LogManager.write("Finished!");

		return getProject().getSimulationModel().getFitContext();
	}

	private void writeSimuatlionStats(GUID dataRef, LinkedHashMap<String, Statistics[]> sourceData) {
	}

	/**
	 * Logs the message, cancels this worker and throws, so a caller never continues past it.
	 */
	private void err(String errMsg) throws BabarException {
		LogManager.write(errMsg);
		cancel(true);
		throw new BabarException(errMsg);
	}

	private AnalysisContext getAnalysisContext() {
		return getProject().getSimulationModel().getAnalysisContext();
	}

	private FitContext getFitContext() {
		return getProject().getSimulationModel().getFitContext();
	}

	@Override
	protected void process(List<Void> chunks) {
		super.process(chunks);
	}

	@Override
	public void done() {

		// Null when doInBackground failed before creating the reference lists.
		if(fitRefs != null) {
			FitContext context = this.getProject().getSimulationModel().getFitContext();
			context.getOutputReferences();

			for(OutputReference newRef : fitRefs) {
				// Each reference's earlier samples and result are cleared before the new pooled
				// array is stored under it.
				context.clearFitSamples(newRef);
				context.clearResult(newRef);
				context.putFitSamples(newRef, MeasurementValue.fromDoubleArray(allSamples.get(newRef)));
			}

			GUID ctxRef = this.getProject().getSimulationModel().getFitContext().getID();
			getResultModel().getOutputReferences(ctxRef);
			getResultModel().addOutputReferences(ctxRef, fitRefs);
		}

  	if(analysisRefs != null) {
			// Iterates the fit references, whose keys match allSamples; the analysis references
			// are only registered after the loop.
			for(OutputReference ref : fitRefs) {

				AnalysisContext ctx = this.getProject().getSimulationModel().getAnalysisContext();

				Statistic[] stats = {Statistic.MEAN, Statistic.SD, Statistic.GM, Statistic.GSD, Statistic.PERC2P5,
						Statistic.PERC5, Statistic.PERC25, Statistic.PERC50, Statistic.PERC75, Statistic.PERC95, Statistic.PERC97P5};

				// Computes mean, SD, geometric mean and SD, and percentiles from 2.5 to 97.5 over
				// each group's pooled samples.
				Statistics s = StatUtil.calculateStatistics(stats, allSamples.get(ref));

				// Stored in the analysis context under the reference's string form.
				ctx.setPoolStats(ref.toString(), s);
				LogManager.write("Results were sent to the Fitting tool.",true);
			}

			GUID ctxRef = this.getProject().getSimulationModel().getAnalysisContext().getID();

			getResultModel().addOutputReferences(ctxRef, analysisRefs);
		}

		// Notifies the progress listeners of completion; the manager's default listener then
		// clears its running task.
		finished();
	}

	private ResultModel getResultModel() {
		return getProject().getSimulationModel().getFittingResultModel();
	}

	/**
	 * Splits the rows that pass the filter into groups by the filter's group-by column, or into a
	 * single group "All" when there is no such column. Each row becomes a Statistics with N and
	 * DISTRIBUTION. Returns null when the data has no distribution or N column, or when a row's
	 * distribution cannot be parsed. Groups with no selected rows are left out.
	 */
	private LinkedHashMap<String, Statistics[]> getFilteredData(ColumnBasedData data, DataReviewFilterModel filterModel) {
		Integer[] rows = DataUtil.getFilteredRows(data, filterModel);

		Collection<?> groups = DataUtil.getCategories(data, filterModel.getGroupByCol());

		ArrayList<Object> groupList = new ArrayList<Object>();
		groupList.addAll(groups);

		new ProcessedDataSet();
		LinkedHashMap<String, Statistics[]> sd = new LinkedHashMap<String, Statistics[]>();

		// Math.max keeps one pass even when there are no categories, which covers the "All" case.
		for(int group = 0; group < Math.max(1, groupList.size()); group++) {
			Object curGroup = "All";
			if(filterModel.getGroupByCol() != null) {
				curGroup = groupList.get(group);
			}

			data.getRowCount();

			List<Integer> selectedRowList = new ArrayList<Integer>();

			for(Integer row: rows) {
				if(filterModel.getGroupByCol() != null) {
					// A row belongs to this group when it is among the rows whose group-by value
					// equals curGroup.
					if(ArrayUtil.find(DataUtil.getRowsByValue(data, (filterModel.getGroupByCol()), curGroup), row) > -1)
					{
						if(ArrayUtil.find(rows, row) > -1) {
							selectedRowList.add(row);
						}
					}
				} else {
					selectedRowList.add(row);
				}
			}

			if(selectedRowList.size() ==0) continue;

			// Only the first column with each definition is used.
			Integer[] distributionColumns = data.getColumnsByDef(ColumnDefinition.DISTRIBUTION2);

			if(distributionColumns.length==0) return null;

			Integer[] nColumns = data.getColumnsByDef(ColumnDefinition.N);

			if(nColumns.length==0) return null;

			String distributionCol = data.getColumnTitle(distributionColumns[0]);

			String studySizeCol = data.getColumnTitle(nColumns[0]);

			ArrayList<Statistics> studies = new ArrayList<Statistics>();

			for(Integer cRow : selectedRowList) {
				HashMap<String, Object> selectedRow = DataUtil.getRow(data, cRow);

				PDF distr = PDF.valueOf(selectedRow.get(distributionCol));

				if(distr == null) return null;

				Integer stds = null;
				try {
					// A non-numeric N is tolerated only in a single-row group, which gets N=1 and
					// so takes the whole sample budget; otherwise the exception reaches
					// doInBackground and ends in err.
					stds = Integer.valueOf((String) selectedRow.get(studySizeCol));
				} catch(NumberFormatException ex) {
					if(selectedRowList.size() == 1) {
						stds = 1;
					} else {
						throw ex;
					}
				}

				Statistics newStats = new Statistics();
				newStats.put(Statistic.N,stds);
				newStats.put(Statistic.DISTRIBUTION, distr);

				studies.add(newStats);
			}

			// Keyed by the group's string form, which later names the output references.
			sd.put(curGroup.toString(), studies.toArray(new Statistics[0]));
		}
		return sd;
	}

}
