/*
 * Pools per-study summary statistics within each group of a filtered data set into one mean,
 * standard deviation and sample size per group. doInBackground runs performSimulation, which
 * filters the data, reads each group's per-study mu, sigma and n, and pools them according to the
 * configured pool type. It also records the per-study statistics as result info in the analysis
 * context. The outcome is kept in fields, and done() later reads the success flag, publishes the
 * pooled statistics to the context and builds a merged result sheet. getResultData fills one
 * merged row per output reference from the result model's pool results.
 */
package se.belbezo.babar.simulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.belbezo.babar.domain.AnalysisContext;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.ParameterDistributionType;
import se.belbezo.babar.domain.data.CellCastException;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.DataEntityReference;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.data.InvalidDataForSimulationException;
import se.belbezo.babar.domain.data.ProcessedDataSet;
import se.belbezo.babar.domain.data.SimulationInfo;
import se.belbezo.babar.domain.data.simulationType.PoolSimulationType;
import se.belbezo.babar.domain.resultModels.AnalysisResultModel;
import se.belbezo.babar.domain.settings.PoolSimulationSettings;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;

public class PoolDataTask extends Task<AnalysisContext>{
	/**
	 * Set by doInBackground and read in done(), which decides between publishing results and
	 * reporting an error.
	 */
	private boolean sucess;
	private String errorMessage;

	/**
	 * Per-study values of the group being processed; for lognormal data they are on the log scale,
	 * since the code exponentiates them to get GM and GSD.
	 */
	private Double[] mu;
	private Double[] sigma;
	private Integer[] ns;
	/**
	 * Running pooled values for the current group, reset to zero before each group is pooled.
	 */
	private Double grandmean;
	private Double grandsd;
	private int grandn;
	//The result stats
	private HashMap<String, Statistics> pooledStats;
	//The filtered data corresponding to this
	private ProcessedDataSet filteredData;
	
	//The settings for this task
	private final PoolSimulationSettings settings = new PoolSimulationSettings(getProject().getDataModel().getPoolSettings());

	/**
	 * Legend labels per group, in the same order as that group's per-study statistics, so
	 * writeSimuatlionStats can pair them by position.
	 */
	private HashMap<Object, String[]> dataLabels;
	
	public PoolDataTask(BabarProject project) {
		super(ESimulationType.ANALYSIS_POOLING, "Pooling", project);
	}

	@Override
	protected AnalysisContext doInBackground() throws Exception {
		sucess = false;
		errorMessage = null;
		// A failure inside performSimulation has already called error(); the returned flag only
		// tells done() whether to publish results.
		sucess =  performSimulation();
		
		return getContext();
	}
	protected AnalysisContext getContext() {
		return getProject().getSimulationModel().getAnalysisContext();
	}
	
	private boolean performSimulation() {
		//reset the analysis
		getContext().getOutputReferences().clear();
		started();
		// Pooling is done per group, so without a group-by column the run stops before any data is
		// read.
		if(settings.getFilterModel().getGroupByCol() == null){
			error("Could not perform the pooling. Please group the data with a group by column!");
			return false;
		}
		
		
		DataEntityReference dataRef = settings.getDataRef();
		ColumnBasedData dataObject = DataUtil.getDataObject(getProject(),dataRef.getGUID());
		DataReviewFilterModel filterModel = settings.getFilterModel();
		Integer[] filteredRows = DataUtil.getFilteredRows(dataObject, filterModel);
		try{
			ColumnBasedData filteredData = DataUtil.getFilteredData(dataObject, filteredRows);
			// Reduces the filtered rows to per-group statistic arrays; data without usable (Mean,
			// SD) or (GM, GSD) and a distribution throws and ends the run with the message below.
			this.filteredData = DataUtil.getStatisticsFromData(filteredData, filterModel.getGroupByCol(),true, false);
		}catch (InvalidDataForSimulationException e) {
			error("Could not get relevant statistics from data. All studies must have values for columns (Mean, SD) or (GM,GSD) and Distribution type");
			return false;
		}
		pooledStats = new HashMap<String, Statistics>();
		int idx = 0;
		setMaxProgress(filteredData.getGroups().size());
		message(settings.getPoolType().getName());
		LinkedHashMap<String, Statistics[]> groupStats = new LinkedHashMap<>();
		dataLabels = new HashMap<>();
		for (Object group : filteredData.getGroups()) {
			if(isCancelled()){
				finished();
				return false;
			}
			// dt is reset for every group, so the distribution check below only compares studies
			// within one group.
			ParameterDistributionType dt = null;
			ArrayList<Statistics> dataStats = new ArrayList<Statistics>();
			// Labels are built from the rows of this group alone, one per study, and are later
			// used as keys for the per-study statistics.
			String[] labels = DataUtil.getLegendStrings(
					dataObject, 
					DataUtil.getFilteredRows(dataObject,settings.getFilterModel(), (String) group), 
					settings.getFilterModel(), 
					true);
			dataLabels.put(group, labels);
			mu = (Double[]) filteredData.getData(group).getValue(Statistic.MU);
			sigma = (Double[]) filteredData.getData(group).getValue(Statistic.SIGMA);
			ns = (Integer[]) filteredData.getData(group).getValue(Statistic.N);
			try {
				for (int i = 0; i < mu.length; i++) { // for each study
					
					Statistics paramValues = new Statistics();
					paramValues.put(Statistic.N, ns[i]);
					//get the distribution for the group
					ParameterDistributionType distribution = filteredData.getDistribution(group);
					if(dt != null && !distribution.equals(dt)){
						throw new BabarException("The distribution type must be the same the group: " + group);
					}else{
						dt = distribution;
					}
					paramValues.put(Statistic.DISTRIBUTIONTYPE, distribution);
					// Normal data is stored as mean and SD as given. Lognormal data is turned back
					// from log scale into GM and GSD with exp.
					if (dt == ParameterDistributionType.normal) {
						paramValues.put(Statistic.MEAN, mu[i]);
						paramValues.put(Statistic.SD, sigma[i]);
					} else if (dt == ParameterDistributionType.lognormal) {
						paramValues.put(Statistic.GM, Math
								.exp(mu[i]));
						paramValues.put(Statistic.GSD, Math
								.exp(sigma[i]));
					}
					
					dataStats.add(paramValues);
				
				}// end i
			} catch (Exception e) {
				e.printStackTrace();
				error("Could not extract necessary statistics from data");
				return false;
			}
			groupStats.put((String) group, dataStats.toArray(new Statistics[dataStats.size()]));
			grandmean = 0.0;
			grandsd = 0.0;
			grandn = 0;
			// calculate the pooled parameters
			if (mu.length == 0) { // all missing values
				grandmean = mu[0];
				grandsd = sigma[0];
				grandn = ns[0];
			} else {
				// Sample-size-weighted mean. For example, means 5 and 8 with n 10 and 20 give (50
				// + 160) / 30 = 7.0.
				for (int i = 0; i < mu.length; i++) {
					grandmean += mu[i] * ns[i];
					grandn += ns[i];
				}
				grandmean /= grandn;
				double betw = 0;
				// Sums (n_i - 1) * sd_i^2. For sd 2 and 3 with n 10 and 20 this gives 9*4 + 19*9 =
				// 207.
				for (int i = 0; i < mu.length; i++) {
					grandsd += sigma[i] * sigma[i] * (ns[i] - 1);
					if(settings.getPoolType().equals(PoolSimulationType.PoolMeansAndVariancesBtw)){
						// The between-study term is added only for PoolMeansAndVariancesBtw. With
						// the example it gives 10*(5-7)^2 + 20*(8-7)^2 = 60, so the total becomes
						// 267.
						betw += ns[i] * Math.pow(mu[i] - grandmean, 2);
					}
				}
				grandsd += betw;
				int s = 1;
				if(settings.getPoolType().equals(PoolSimulationType.PoolMeansAndVariancesBtw)){
					s++;
				}else{
					s = mu.length;
				}
			
				// A zero sum is left as zero; otherwise the pooled SD is sqrt(sum / (N - 1)). For
				// the example that is sqrt(207/29) ≈ 2.67 without the between term and
				// sqrt(267/29) ≈ 3.03 with it.
				if (grandsd != 0) {
					grandsd /= grandn - 1;
					grandsd = Math.sqrt(grandsd);
				}
			}
			
			Statistics gStats = new Statistics();
			// The pool type decides which outputs are written: means, variances or both. N and the
			// distribution type are always stored.
			boolean pooledMeans = settings.getPoolType().equals(PoolSimulationType.PoolMeans) ||  settings.getPoolType().equals(PoolSimulationType.PoolMeansAndVariances) ||  settings.getPoolType().equals(PoolSimulationType.PoolMeansAndVariancesBtw);
			boolean pooledVars = settings.getPoolType().equals(PoolSimulationType.PoolVariances) || settings.getPoolType().equals(PoolSimulationType.PoolMeansAndVariances) || settings.getPoolType().equals(PoolSimulationType.PoolMeansAndVariancesBtw);
			if (pooledMeans) {
				if (dt == ParameterDistributionType.normal) {
					gStats.put(Statistic.MEAN, grandmean);
				} else if (dt == ParameterDistributionType.lognormal) {
					// Lognormal pooling is done on the log scale and exponentiated back, so the
					// pooled GM and GSD are geometric.
					gStats.put(Statistic.GM, Math.exp(grandmean));
				}
			}
			if (pooledVars) {
				if (dt == ParameterDistributionType.normal) {
					gStats.put(Statistic.SD,
							grandsd);
				} else if (dt == ParameterDistributionType.lognormal) {
					gStats.put(Statistic.GSD, Math.exp(grandsd));
				}
			}
			gStats.put(Statistic.DISTRIBUTIONTYPE, dt);
			gStats.put(Statistic.N, Integer.valueOf(grandn));
			
			// A null group is stored under the key "All".
			pooledStats.put(group == null ? "All" : group.toString(), gStats);
			idx++;
			progressed(idx);
		}//end group
		writeSimuatlionStats(groupStats);
		return true;
	}
	
	/**
	 * Creates one SimulationInfo per group in insertion order. Each study label is paired with the
	 * statistics at the same index, so labels and stats must have the same length.
	 */
	private void writeSimuatlionStats(LinkedHashMap<String, Statistics[]> groupStats2) {
		for (String groupName : groupStats2.keySet()) {
			SimulationInfo resultInfo = new SimulationInfo(settings.getPoolType(),null);
			getContext().setResultInfo(groupName, resultInfo);
			Statistics[] stats = groupStats2.get(groupName);
			int idx = 0;
			String[] labels = dataLabels.get(groupName);
			for (String string : labels) {
				resultInfo.putData(string, filteredData.getDataId(), stats[idx++]);
			}
			resultInfo.setGroupByColumn(settings.getFilterModel().getGroupByCol());
			
		}
	}
	@Override
	public void done(){
		if(sucess) {
			try {
				for(Map.Entry<String, Statistics> e : pooledStats.entrySet()) {
					getContext().setPoolStats(e.getKey(), e.getValue());
				}
				ColumnBasedData res = getResultData();
				getProject().getPresentationModel().setResultData(res);
				finished();
			} catch (Exception e) {
				e.printStackTrace();
				error("Could not build the result data sheet: " +  e.getMessage());
			}
		}
		else {
			if(errorMessage != null)
				error(errorMessage);
			else 
				error("Could not finish simulation");

		}
	}

	private AnalysisResultModel getResultModel() {
		return getProject().getSimulationModel().getAnalysisResultModel();
	}
	/**
	 * Builds the merged data sheet holding the pooled results.
	 * @throws BabarException
	 */
	
	private ColumnBasedData getResultData() throws BabarException {
		BabarProject project = getProject();
		ColumnBasedData dataObject = DataUtil.getDataObject(project, this.settings.getDataRef().getGUID());
		ColumnBasedData filteredData = DataUtil.getFilteredData(dataObject,this.settings.getFilterModel());
		String colName = this.settings.getFilterModel().getGroupByCol();
		ColumnBasedData mergedData;
		try {
			mergedData = DataUtil.createMergedData(filteredData, colName);
		} catch (CellCastException e) {
			e.printStackTrace();
			return null;
		}
		AnalysisContext model = project.getSimulationModel().getAnalysisContext();
		AnalysisResultModel resultModel = getResultModel();
		List<OutputReference> outputReferences = model.getOutputReferences();
		if(outputReferences.isEmpty())
			return null;
		for (int i = 0; i < outputReferences.size(); i++) {
			OutputReference outputReference = outputReferences.get(i);
			Integer index;
			if(colName != null){
				// With a group-by column, the row is the first merged row whose group value equals
				// the reference name. Without one, everything goes to row 0.
				index = DataUtil.getRowsByValue(mergedData, colName, outputReference.getName())[0];
			}else{
				index = Integer.valueOf(0);
			}
			
			Statistics poolResult = resultModel.getPoolResult(outputReference);
			Integer[] gm = filteredData.getColumnsByDef(ColumnDefinition.GM);
			
			
			Integer[] gsd = filteredData.getColumnsByDef(ColumnDefinition.GSD);
			Integer[] n = filteredData.getColumnsByDef(ColumnDefinition.N);
			Integer[] mean = filteredData.getColumnsByDef(ColumnDefinition.MEAN);
			Integer[] sd = filteredData.getColumnsByDef(ColumnDefinition.SD);
			Integer[] distribution = filteredData
					.getColumnsByDef(ColumnDefinition.DISTRIBUTION);
			Integer[] operationInfo = filteredData
					.getColumnsByDef(ColumnDefinition.DATAOPERATIONINFO);
			Integer[] detailedOpInfoCol = filteredData
					.getColumnsByDef(ColumnDefinition.DETAILEDDATAOPERATIONINFO);
			// Each pooled value is written only when the sheet has a column of that definition,
			// and always into the first such column.
			if (gm.length > 0) {
				mergedData.setValueAt(poolResult.getValue(Statistic.GM), index,
						gm[0]);
			}
			if (gsd.length > 0) {
				mergedData.setValueAt(poolResult.getValue(Statistic.GSD), index,
						gsd[0]);
			}
			if (mean.length > 0) {
				mergedData.setValueAt(poolResult.getValue(Statistic.MEAN), index,
						mean[0]);
			}
			if (sd.length > 0) {
				mergedData.setValueAt(poolResult.getValue(Statistic.SD), index,
						sd[0]);
			}
			if (n.length > 0) {
				mergedData.setValueAt(poolResult.getValue(Statistic.N), index,
						n[0]);
			}
			if (distribution.length > 0) {
				mergedData.setValueAt(poolResult.getValue(Statistic.DISTRIBUTIONTYPE),
						index, distribution[0]);
			}
			if (operationInfo.length > 0) {
				// The operation column gets a text such as "Pooled: " followed by the pool type
				// name. The detailed column gets the SimulationInfo object itself.
				String dataOpString = getOpString(settings);
				mergedData.setValueAt(dataOpString, index,
						operationInfo[0]);
			}
			if(detailedOpInfoCol.length > 0) {
				SimulationInfo resultInfo = resultModel.getResultInfo(outputReference);
				mergedData.setValueAt(resultInfo, index,
						detailedOpInfoCol[0]);			
			}			
		}
		return mergedData;
	}
	private String getOpString(PoolSimulationSettings settings) {
		PoolSimulationType pType = settings.getPoolType();
		return "Pooled: " + pType.getName();
	}
}
