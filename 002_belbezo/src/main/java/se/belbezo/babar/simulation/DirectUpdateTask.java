/*
 * Runs a direct Bayesian update of summary statistics for each group that appears in both a prior
 * category and an observed category of one dataset. getDirectUpdatingData splits the filtered rows
 * into a prior and an observed processed dataset and keeps only the groups the two share.
 * performSimulation then feeds each group's prior and observed location, scale and N into a
 * conjugate analytical sampler, with a predictive sampler drawing from its state. It also records
 * the updated groups and each group's pair of input statistics. postprocess turns the stored
 * samples into point estimates and writes per-group simulation info, and getResultData writes
 * those estimates back into a merged copy of the data, so performSimulation must run before both.
 */
package se.belbezo.babar.simulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.BayesianContext;
import se.belbezo.babar.domain.DirectSimulationSettings;
import se.belbezo.babar.domain.EBayesianSimulationType;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.ParameterDistributionType;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnValuePair;
import se.belbezo.babar.domain.data.DataEntityReference;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.data.InvalidDataForSimulationException;
import se.belbezo.babar.domain.data.InvalidDistributionException;
import se.belbezo.babar.domain.data.ProcessedDataSet;
import se.belbezo.babar.domain.data.SimulationInfo;
import se.belbezo.babar.domain.data.simulationType.SimulationType;
import se.belbezo.babar.domain.resultModels.BayesianResultModel;
import se.belbezo.babar.domain.settings.MCMCSettings;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.simulation.sampler.conjugate.ConjugateAnalyticalSampler;
import se.belbezo.babarlib.simulation.sampler.prediction.PredictiveSampler;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.util.ArrayUtil;

public class DirectUpdateTask extends BayesianSimulationTask
{
	/**
	 * Point estimates per group name, built in postprocess from the stored samples and handed to
	 * the result model, which getResultData reads back.
	 */
	private LinkedHashMap<String, Statistics> postStats;
	/**
	 * For each group, the prior and observed input statistics, in the order in which that group's
	 * legend labels list the prior and observed rows.
	 */
	private LinkedHashMap<String, Statistics[]> dataStats;
	
	private ProcessedDataSet priorData;
	private ProcessedDataSet observedData;
	/**
	 * Legend labels of each group's prior and observed rows; writeSimulationInfo pairs them by
	 * position with the statistics in dataStats.
	 */
	private HashMap<Object, String[]> dataLabels;
	/**
	 * Set from the chosen method; it is passed to the conjugate sampler and selects the simulation
	 * type written to result info.
	 */
	private boolean fullConjugate;
	
	/**
	 * Both settings objects are built once in the constructor from the project's direct-update and
	 * MCMC settings.
	 */
	private final DirectSimulationSettings settings;
	private final MCMCSettings mcmcsettings;
	/**
	 * Becomes true once at least one group has been fully sampled; postprocess does nothing while
	 * it is false.
	 */
	private boolean done;
	
	/**
	 * Groups whose sampling loop ran to the end, in insertion order; postprocess reads samples
	 * only for these.
	 */
	private LinkedHashSet updatedGroups;
	
	public DirectUpdateTask(BabarProject project)
	{
		super(0, project);
		settings = new DirectSimulationSettings(project.getDataModel().getDirectUpdateSettings());
		mcmcsettings = new MCMCSettings(project.getDataModel().getMCMCSettings());
	}
	
	/**
	 * performs simulation on the project
	 * @throws Exception if anything goes wrong during performing
	 */
	
	@Override
	protected boolean performSimulation() throws Exception
	{
		done = false;
		// Output references from an earlier run are cleared before this run registers its
		// samplers.
		getContext().getOutputReferences().clear();
		updatedGroups = new LinkedHashSet<Object>();
		
		int chains = mcmcsettings.getNumberChains();
		int iter = mcmcsettings.getIterations();
		int thinning = mcmcsettings.getThin();
		int burnin = mcmcsettings.getBurnin();
		double dispersion = mcmcsettings.getDispersion();
		DataEntityReference dataRef = this.settings.getDataRef();
		String priorCatName = this.settings.getPriorCatName();
		String dataCatName = this.settings.getDataCatName();
		String classCat = this.settings.getClassCat();
		String groupCol = this.settings.getFilterModel().getGroupByCol();
		
		
		MCMCSettings mcmc = new MCMCSettings(mcmcsettings);
		getContext().setMCMCSettings(mcmc);
		getContext().setSimulationSettings(settings);
		
		// Element 0 holds the prior set and element 1 the observed set; the data comes from this
		// task's working copy, while the project passed in is the workbench's selected project.
		ProcessedDataSet[] datas = getDirectUpdatingData(BabarWorkbench.getSelectionManager().getSelectedProject(), getWorkingCopy(), this.settings.getFilterModel(), this.settings);
		
		this.priorData = datas[0];
		this.observedData = datas[1];
		
		// Returns false before started() when either set is missing or the group counts differ;
		// getDirectUpdatingData removes unshared groups, so the counts normally match.
		if( priorData == null || observedData == null || priorData.getGroups().size() != observedData.getGroups().size())
		{
			done = false;
			return done;
		}
		
		// One progress unit per iteration per group; for example, 1000 iterations over 3 prior
		// groups give a maximum of 3000.
		this.setMaxProgress(iter*priorData.getGroups().size());
		started();
		
		dataStats = new LinkedHashMap<String, Statistics[]>();
		dataLabels = new HashMap<Object, String[]>();
		
		int count = 0;
		int analysed = 0;
		// Each group is sampled on its own; a group with missing statistics is skipped without
		// stopping the others.
		for(Object g: priorData.getGroups())
		{
			ParameterDistributionType type = priorData.getDistribution(g);
			
			
			
			// A group absent from either set throws and ends the whole run, unlike a missing
			// statistic, which only skips the group.
			if(priorData.getData(g) == null)
			{
				throw new SamplerFailedException("Data for group "+g.toString()+" must exist in the prior dataset.");
			}
			if(observedData.getData(g) == null)
			{
				throw new SamplerFailedException("Data for group "+g.toString()+" must exist in the observed dataset.");
			}
			
			ColumnValuePair cvp = null;
			
			String[] labels;
			// The group "All" passes a null group to the row filter, and any other group passes
			// its own name; both restrict rows to the prior and observed category values of the
			// class column.
			if(g.equals("All"))
			{
				Integer[] rows = DataUtil.getFilteredRows(getWorkingCopy(), this.settings.getFilterModel(), null, new ColumnValuePair[] { new ColumnValuePair(classCat, priorCatName),
					new ColumnValuePair(classCat, dataCatName)});
				labels = DataUtil.getLegendStrings(getWorkingCopy(), rows, this.settings.getFilterModel(), true);
			}
			else
			{
				Integer[] rows = DataUtil.getFilteredRows(getWorkingCopy(), this.settings.getFilterModel(), (String)g, new ColumnValuePair[] { new ColumnValuePair(classCat, priorCatName),
						new ColumnValuePair(classCat, dataCatName)});
				labels = DataUtil.getLegendStrings(getWorkingCopy(), rows, this.settings.getFilterModel(), true);
			}
			
			// Labels are stored before the statistics checks, so a group skipped below still has
			// an entry here.
			dataLabels.put(g, labels);
			
			
			int controlType = 0;
			
			// All four start as NaN and are replaced by whichever branch matches the distribution.
			double priorLocation, priorScale, dataLocation, dataScale;
			priorLocation = priorScale = dataLocation = dataScale = Double.NaN;
			
			Statistics priorStats = new Statistics();
			Statistics dataStat = new Statistics();
			
			//prior stats
			if(priorData.getDistribution(g) == ParameterDistributionType.normal)
			{
				// Only the first element of each statistic array is read.
				Double m = ((Double[])priorData.getData(g).getValue(Statistic.MEAN))[0];
				Double s = ((Double[])priorData.getData(g).getValue(Statistic.SD))[0];
			
				// A missing prior mean or SD skips the group, so it never reaches updatedGroups.
				if(m == null || s == null)
				{
					continue;
				}
				priorLocation = m;
				priorScale = s;
				
				priorStats.put(Statistic.MEAN, m);
				priorStats.put(Statistic.SD, s);
				
				priorStats.put(Statistic.DISTRIBUTIONTYPE, ParameterDistributionType.normal);
			}
			else
			{
				// Any prior distribution other than normal is treated as lognormal, with location
				// and scale taken as natural logs; for example, GM 10 and GSD e give a location of
				// about 2.303 and a scale of 1.
				Double gm = ((Double[])priorData.getData(g).getValue(Statistic.GM))[0];
				Double gsd = ((Double[])priorData.getData(g).getValue(Statistic.GSD))[0];
				
				if(gm == null || gsd == null)
				{
					continue;
				}
				priorLocation = Math.log(gm);
				priorScale = Math.log(gsd);
				
				priorStats.put(Statistic.GM, gm);
				priorStats.put(Statistic.GSD, gsd);
				
				priorStats.put(Statistic.DISTRIBUTIONTYPE, ParameterDistributionType.lognormal);
			}
			// A missing prior N becomes 1 when fullConjugate is false; the flag here still holds
			// its value from before this group's assignment further down.
			Integer n = ((Integer[])priorData.getData(g).getValue(Statistic.N))[0];
			if(!fullConjugate && n == null)
			{
				n = 1;
			}
			priorStats.put(Statistic.N, n);
			
			// The observed side follows the same normal-or-lognormal split, with the same skip on
			// missing values.
			if(observedData.getDistribution(g) == ParameterDistributionType.normal)
			{
				Double m = ((Double[])observedData.getData(g).getValue(Statistic.MEAN))[0];
				Double s = ((Double[])observedData.getData(g).getValue(Statistic.SD))[0];
				if(m == null || s == null)
				{
					continue;
				}
				dataLocation = m;
				dataScale = s;
				
				dataStat.put(Statistic.MEAN, m);
				dataStat.put(Statistic.SD, s);
				dataStat.put(Statistic.DISTRIBUTIONTYPE, ParameterDistributionType.normal);
			}
			else
			{
				Double gm = ((Double[])observedData.getData(g).getValue(Statistic.GM))[0];
				Double gsd = ((Double[])observedData.getData(g).getValue(Statistic.GSD))[0];
			
				if(gm == null || gsd == null)
				{
					continue;
				}
				dataLocation = Math.log(gm);
				dataScale = Math.log(gsd);
				
				dataStat.put(Statistic.GM, gm);
				dataStat.put(Statistic.GSD, gsd);
				dataStat.put(Statistic.DISTRIBUTIONTYPE, ParameterDistributionType.lognormal);
			}
			
			// A missing observed N skips the group, like the other missing observed statistics.
			Integer datan = ((Integer[])observedData.getData(g).getValue(Statistic.N))[0];
			if(datan == null)
			{
				continue;
			}
			dataStat.put(Statistic.N, datan);
			
			// col counts the filled slots: each label whose class column equals the prior or
			// observed category takes the next slot, so labels listing observed and then prior
			// give {dataStat, priorStats}. A third matching label throws, because only two slots
			// exist.
			int col = 0;
			Statistics[] arr = new Statistics[2] ;
			for(int r = 0; r < labels.length ; r++)
			{
				ColumnValuePair[] pairs = DataUtil.parseLegend(labels[r], groupCol, null);
				for(int p = 0; p < pairs.length ; p++)
				{
					ColumnValuePair pair = pairs[p];
					//Determine data type
					if(pair.getKey().equals(classCat))
					{
						if(pair.getValue().equals(priorCatName))
						{
							if(col > 1)
								throw new InvalidDataForSimulationException("Incorrect group column - each group must contain two rows");
							arr[col++] = priorStats;
						}
						else if(pair.getValue().equals(dataCatName))
						{
							if(col > 1)
								throw new InvalidDataForSimulationException("Incorrect group column - each group must contain two rows");
							arr[col++] = dataStat;
						}
					}
				}
			}
			// The statistics are stored under the group's string form.
			dataStats.put(g.toString(), arr);
			
			// Control type
			fullConjugate = settings.getMethod().equals(SimulationType.SubPopulationUpdatingSimulationType);
			// controlType is fixed at 0 above, so this branch runs for every group that gets this
			// far.
			if(controlType == 0)
			{
				//General
				PredictiveSampler pred = new PredictiveSampler(g.toString(), type, chains);
				registerSampler(g.toString(), pred, thinning, burnin);
				// pop maps the variance estimation setting to 0, 1 or 2; an unrecognised value
				// keeps 0, the same as variance_known_from_data.
				int pop = 0;
				if("variance_known_from_data".equals(settings.getVarianceEstimationType()))
				{
					pop = 0;
				}
				else if("variance_weak".equals(settings.getVarianceEstimationType()))
				{
					pop = 1;
				}
				else if("variance_uncertain".equals(settings.getVarianceEstimationType()))
				{
					pop = 2;
				}
				
				// Scales are squared into variances; for example, a normal SD of 2 gives 4, and a
				// lognormal GSD of e gives a log-scale variance of 1.
				ConjugateAnalyticalSampler s = new ConjugateAnalyticalSampler(g.toString(), priorLocation, Math.pow(priorScale, 2), n, dataLocation, Math.pow(dataScale, 2), datan, fullConjugate, chains, dispersion, pop);
			
				registerSampler(g.toString(), s, thinning, burnin);
				// Progress is posted roughly every 1% of iterations and at least every iteration;
				// 250 iterations post every 2, while 50 iterations give 50/100 = 0.5, which
				// truncates to 0 and is raised to 1.
				int updateIterations = Math.max(1, (int)(iter/100.0));
				for(int i = 0 ; i < iter ; i++)
				{
					// Cancelling returns false at once; groups already finished stay in
					// updatedGroups.
					if(this.isCancelled())
						return false;
					// Each step draws from the conjugate sampler and copies its state into the
					// predictive sampler before that sampler generates, so every predictive draw
					// follows the same step's conjugate draw.
					s.generate();
					pred.setState(s.getState());
					pred.generate();
					
				
					// The counter value is copied into a final local for the Runnable, and the
					// update runs later on the Swing event thread; count rises by two per
					// iteration, here and again after the update.
					final int progress = count++;
					if(progress % updateIterations == 0)
					{
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								progressed(progress);
							}
						});
					}
					++count;
				}
				// done stays true for the rest of the run once any group completes.
				done= true;
				++analysed;
				updatedGroups.add(g);
			}
		}
		// The message counts the analysed groups.
		if(analysed > 0)
			message(analysed+" rows updated");
		else
		{
			message("No rows updated");
		}
		
		return done;
	}
	
	/**
	 * For each prior group, builds a SimulationInfo whose type depends on fullConjugate and lets
	 * the inherited overload fill it. It registers the info with the context under the group name,
	 * adds the grouping column and observed category, then attaches each row's statistics keyed by
	 * its legend label and the working copy's GUID.
	 */
	private void writeSimulationInfo() throws BabarException
	{
		//Store simulation metadata in resultinfo
		SimulationInfo info = null;
		SimulationType type;
		if(fullConjugate)
		{
			type = SimulationType.SubPopulationUpdatingSimulationType;		
		}
		else
		{
			type = SimulationType.PopulationUpdatingSimulationType;
		}
		
		for(Object g : priorData.getGroups())
		{
			info = new SimulationInfo(type, null);
			this.writeSimulationInfo(info);
			getContext().setResultInfo((String)g, info);
						
			info.setGroupByColumn(this.settings.getFilterModel().getGroupByCol());
			info.setDataColumnName(this.settings.getClassCat());
			info.setDataColumnValue(this.settings.getDataCatName());
						
			//Write result data
			Statistics[] datastats = dataStats.get(g);
			// A group without stored statistics keeps its info but gets no row data.
			if(datastats != null)
			{
				int r = 0;
				for(String s : dataLabels.get(g))
				{
					// Only two statistics exist per group, so a third label throws rather than
					// reading past the array.
					if(r > datastats.length -1)
					{
						throw new BabarException("Could not build result data - too many rows per group "+g+": "+dataLabels.get(g).length+", expected 2");
					}
					info.putData(s, getWorkingCopy().getGUID(), datastats[r++]);
				}				
			}
		}		
	}
	
	@Override
	protected void postprocess() throws BabarException
	{
		//Post process
		if(done)
		{
			// The configured estimation method decides whether the estimates come from posterior
			// medians or from the predictive samples.
			BayesianPointEstimationMethod method = mcmcsettings.getEstimationMethod();
			
			GUID id = getContext().getID();
			postStats = new LinkedHashMap<String, Statistics>();
			
			for(Object g : updatedGroups)
			{
				// Samples are fetched by group name plus the index "pred", "theta" or "sigma^2"
				// under the context's ID.
				OutputReference predref = new OutputReference((String)g, new String[] { "pred"}, id);
				double[] preds = getContext().getSamples(predref);
				
				OutputReference thetaref = new OutputReference((String)g, new String[] { "theta"}, id);
				double[] thetas = getContext().getSamples(thetaref);
				OutputReference sigmaref = new OutputReference((String)g, new String[] { "sigma^2"}, id);
				double[] sigmas = getContext().getSamples(sigmaref);
				
				Statistics stats = new Statistics();
				// Lognormal posterior median: GM is exp(median theta) and GSD is exp(sqrt(median
				// sigma^2)); a median theta of 2.0 and a median sigma^2 of 0.25 give a GM of about
				// 7.389 and a GSD of about 1.649. The predictive method takes the mean and SD of
				// the logged predictions. Any other method sets only the distribution type.
				if(priorData.getDistribution(g) == ParameterDistributionType.lognormal)
				{
					if(method.equals(BayesianPointEstimationMethod.PosteriorMedian))
					{
						stats.put(Statistic.GM, Math.exp((Double)Statistic.PERC50.calculate(thetas)));
						stats.put(Statistic.GSD, Math.exp(Math.sqrt((Double)Statistic.PERC50.calculate(sigmas))));
					}
					else if(method.equals(BayesianPointEstimationMethod.PreditiveMedian))
					{
						stats.put(Statistic.GM, Math.exp(StatUtil.mean(StatUtil.log(preds))));
						stats.put(Statistic.GSD, Math.exp(StatUtil.std(StatUtil.log(preds))));
					}
					
					stats.put(Statistic.DISTRIBUTIONTYPE, ParameterDistributionType.lognormal);
				}
				else if(priorData.getDistribution(g) == ParameterDistributionType.normal)
				{
					// Normal posterior median: the mean is median theta and the SD is sqrt(median
					// sigma^2), so a median sigma^2 of 0.25 gives an SD of 0.5; the predictive
					// method uses the plain mean and SD of the predictions.
					if(method.equals(BayesianPointEstimationMethod.PosteriorMedian))
					{
						stats.put(Statistic.MEAN, Statistic.PERC50.calculate(thetas));
						stats.put(Statistic.SD, Math.sqrt((Double)Statistic.PERC50.calculate(sigmas)));
					}
					else if(method.equals(BayesianPointEstimationMethod.PreditiveMedian))
					{
						stats.put(Statistic.MEAN, StatUtil.mean(preds));
						stats.put(Statistic.SD, StatUtil.std(preds));
					}
					stats.put(Statistic.DISTRIBUTIONTYPE, ParameterDistributionType.normal);
				}
				
				postStats.put(g.toString(), stats);
			}
			
			
			// The estimates reach the result model before the simulation info is written; a
			// failure while writing is printed and rethrown with a general message.
			getResultModel().setPostStats(postStats);
			try {
				writeSimulationInfo();
			} catch (BabarException e) {
				e.printStackTrace();
				throw new BabarException("Error - could not write simulation info to result");
			}
		}
	}
	
	/**
	 * The context is looked up through the project's simulation model on every call rather than
	 * held in a field.
	 */
	@Override
	protected BayesianContext getContext()
	{
		return getProject().getSimulationModel().getBayesianContext();
	}

	/**
	 * No checks are done here; the data is checked while building the datasets and while sampling
	 * each group.
	 */
	@Override
	protected void checkData() throws InvalidDataForSimulationException, Exception 
	{
	}

	/**
	 * Static, so the same prior/observed split can be built from any project, data and filter
	 * model without a task instance.
	 */
	public static ProcessedDataSet[] getDirectUpdatingData(BabarProject project, ColumnBasedData data, DataReviewFilterModel model, DirectSimulationSettings settings) throws Exception
	{
		//Check data
		String pCat = settings.getPriorCatName();
		String oCat = settings.getDataCatName();
		String classCat = settings.getClassCat();
		String groupCol = model.getGroupByCol();
		
		// Rows whose class column equals the prior or observed category are kept only if they also
		// pass the filter model, and they stay in category row order.
		Integer[] priorRows = DataUtil.getRowsByValue(data, classCat, pCat);
		Integer[] observedRows = DataUtil.getRowsByValue(data, classCat, oCat);
		
		Integer[] filter = DataUtil.getFilteredRows(data, model);
		
		java.util.List<Integer> pl = new ArrayList<Integer>(); 
		java.util.List<Integer> ol = new ArrayList<Integer>(); 
		
		for(int i = 0; i < priorRows.length; i++)
		{
			int index = ArrayUtil.indexOf(filter, priorRows[i]);
			if(index >= 0)
				pl.add(priorRows[i]);
		}
		for(int i = 0; i < observedRows.length; i++)
		{
			int index = ArrayUtil.indexOf(filter, observedRows[i]);
			if(index >= 0)
				ol.add(observedRows[i]);
		}
		
		priorRows = pl.toArray(new Integer[pl.size()]);
		observedRows = ol.toArray(new Integer[ol.size()]);
		
		ProcessedDataSet priorData = null, observedData = null;
		
		boolean prOk, oOk;
		prOk = priorRows.length > 0;
		oOk = observedRows.length > 0;
		// Both datasets stay null unless each category has at least one row after filtering.
		boolean ok = prOk & oOk;
		// Detailed per-group validation of the data, switched off
		boolean validateGroups = false;
		
		if(ok)
		{
			try 
			{
				priorData = DataUtil.getFilteredData(data, priorRows, groupCol);
				observedData = DataUtil.getFilteredData(data, observedRows, groupCol);
				
				//Prepare groups
				HashSet<Object> discard = new HashSet<Object>();
				for(int i = 0; i < observedData.getGroups().size(); i++)
				{
					Object g = observedData.getGroups().get(i);
					if(!priorData.getGroups().contains(g))
						discard.add(g);
				}
				for(int i = 0; i < priorData.getGroups().size(); i++)
				{
					Object g = priorData.getGroups().get(i);
					if(!observedData.getGroups().contains(g))
						discard.add(g);
				}
				for(Object g: discard)
				{
					observedData.removeGroup(g);
					priorData.removeGroup(g);
				}
				
			} 
			catch (InvalidDataForSimulationException e)
			{
				e.printStackTrace();
			}
			
			// When enabled, builds each group's statistics the same way as performSimulation, but
			// throws on a missing observed mean or GM and allows a missing observed SD or GSD only
			// when N is 1.
			if(validateGroups)
			{
				int row;
				for(Object g: observedData.getGroups())
				{
					try
					{
						Statistics priorStats = new Statistics();
						Statistics observedStats = new Statistics();
						ParameterDistributionType distrType = priorData.getDistribution(g);
						if( distrType == ParameterDistributionType.normal)
						{
							Double priorMean = ((Double[])priorData.getData(g).getValue(Statistic.MEAN))[0];
							Double priorSD = ((Double[])priorData.getData(g).getValue(Statistic.SD))[0];
				
							if(priorMean == null || priorSD == null)
							{
								continue;
							}
							else
							{
								double mean, sd;
								mean = priorMean;
								sd = priorSD;
					
								priorStats.put(Statistic.MEAN, mean);
								priorStats.put(Statistic.SD, sd);
								priorStats.put(Statistic.DISTRIBUTIONTYPE, ParameterDistributionType.normal);
							}
						}
						else if(distrType == ParameterDistributionType.lognormal)
						{
							Double priorGM = ((Double[])priorData.getData(g).getValue(Statistic.GM))[0];
							Double priorGSD = ((Double[])priorData.getData(g).getValue(Statistic.GSD))[0];
							if(priorGM == null || priorGSD == null)
							{
								continue;
							}
							else
							{
								double lnGM, lnGSD;
								lnGM = Math.log(priorGM);
								lnGSD = Math.log(priorGSD);
					
								priorStats.put(Statistic.GM, Math.exp(lnGM));
								priorStats.put(Statistic.GSD, Math.exp(lnGSD));
								priorStats.put(Statistic.DISTRIBUTIONTYPE, ParameterDistributionType.lognormal);
							}
						}
						else if(distrType ==  null)
						{
							throw new InvalidDistributionException("Invalid prior distribution type for group "+g+" is missing");
						}
						else
						{
							throw new InvalidDistributionException("Invalid prior distribution type for group "+g+": "+distrType);
						}
						
						Integer priorN = ((Integer[])priorData.getData(g).getValue(Statistic.N))[0];
						priorStats.put(Statistic.N , priorN);
						
						int observedN = ((Integer[])observedData.getData(g).getValue(Statistic.N))[0];
						observedStats.put(Statistic.N, observedN);
						
						distrType = observedData.getDistribution(g);
						
						Integer[] rowsByGroup = DataUtil.getFilteredRows(data, settings.getFilterModel(), (String)g);
						String[] labels = DataUtil.getLegendStrings(data, rowsByGroup, settings.getFilterModel(), true);
						
						if(distrType == ParameterDistributionType.normal)
						{
							Double mean = ((Double[])observedData.getData(g).getValue(Statistic.MEAN))[0];
							Double sd = ((Double[])observedData.getData(g).getValue(Statistic.SD))[0];
							
							if(mean == null)
								throw new InvalidDataForSimulationException("Missing Mean in group "+g);
							
							double m = mean;
							double s;
							// With one observation and no SD, the scale is taken as 0.
							if(sd == null && observedN == 1)
								s = 0.0;
							else if(sd == null)
								throw new InvalidDataForSimulationException("Missing SD not allowed if n > 1 in group "+g);
							else
								s = sd;
							observedStats.put(Statistic.MEAN, m);
							observedStats.put(Statistic.SD, s);
							observedStats.put(Statistic.DISTRIBUTIONTYPE, ParameterDistributionType.normal);
						}
						else if(distrType == ParameterDistributionType.lognormal)
						{
							Double gm = ((Double[])observedData.getData(g).getValue(Statistic.GM))[0];
							if(gm == null)
								throw new InvalidDataForSimulationException("Missing GM in group "+g);
							Double gsd = ((Double[])observedData.getData(g).getValue(Statistic.GSD))[0];
							
							double lnGM = Math.log(gm);
							double lnGSD;
							// With one observation and no GSD, the log GSD is 0, so the stored GSD
							// is exp(0) = 1.
							if(gsd == null && observedN == 1)
								lnGSD = 0.0;
							else if(gsd == null)
								throw new InvalidDataForSimulationException("Missing GSD not allowed if n > 1 in group "+g);
							else
								lnGSD = Math.log(gsd);
							
							observedStats.put(Statistic.GM, Math.exp(lnGM));
							observedStats.put(Statistic.GSD, Math.exp(lnGSD));
							observedStats.put(Statistic.DISTRIBUTIONTYPE, ParameterDistributionType.lognormal);
						}
						else if(distrType == null)
						{
							throw new InvalidDataForSimulationException("Invalid data distribution type for group "+g+" is missing");
						}
						else
						{
							throw new InvalidDataForSimulationException("Invalid data distribution type for group "+g+": "+distrType);
						}
				
						// Here the slot is the label's position r, not a running count, so three
						// labels index past the two slots.
						Statistics[] arr = new Statistics[2] ;
						for(int r = 0; r < labels.length ; r++)
						{
							ColumnValuePair[] pairs = DataUtil.parseLegend(labels[r], groupCol, null);
							for(int p = 0; p < pairs.length ; p++)
							{
								ColumnValuePair pair = pairs[p];
								//Determine data type
								if(pair.getKey().equals(classCat))
								{
									if(pair.getValue().equals(pCat))
									{
										arr[r] = priorStats;
									}
									else if(pair.getValue().equals(oCat))
									{
										arr[r] = observedStats;
									}
								}
							}
						}
					}
					catch(ArrayIndexOutOfBoundsException e)
					{
						e.printStackTrace();
						throw e;
					}
				}
			}
		}
		
		return new ProcessedDataSet[] { priorData, observedData };
	}
	
	/**
	 * Fetches the dataset by GUID from the project's current direct-update settings on every call,
	 * not from the settings built in the constructor.
	 */
	private ColumnBasedData getWorkingCopy()
	{
		//Get a (clean) working copy of the dataset
		DataEntityReference ref = getProject().getDataModel().getDirectUpdateSettings().getDataRef();
		return DataUtil.getDataObject(getProject(), ref.getGUID());
	}
	
	/**
	 * Returns a merged copy of the filtered dataset with each group's point estimates,
	 * distribution type, result info and method label written into its row, or null when no output
	 * references exist.
	 */
	@Override
	public ColumnBasedData getResultData() throws Exception
	{
		BabarProject project = getProject();
		BayesianContext context = project.getSimulationModel().getBayesianContext();
		// Settings are read fresh from the project here, not from the settings built in the
		// constructor.
		DirectSimulationSettings settings = project.getDataModel().getDirectUpdateSettings();
		DataEntityReference ref = settings.getDataRef();
		String pCat = settings.getPriorCatName();
		String oCat = settings.getDataCatName();
		String classCat = settings.getClassCat();
		String groupCol = settings.getFilterModel().getGroupByCol();
		
		ColumnBasedData owncopy = DataUtil.getDataObject(project, ref.getGUID());
		ColumnBasedData data = DataUtil.getFilteredData(owncopy, settings.getFilterModel());
		Integer[] priorRows = DataUtil.getRowsByValue(data, classCat, pCat);
		Integer[] observedRows = DataUtil.getRowsByValue(data, classCat, oCat);
		
		Integer[] dRows = data.getColumnsByDef(ColumnDefinition.DISTRIBUTION);
		
		//Collect prior and observed rows
		
		List<Integer> visibleRows = new ArrayList<Integer>();
		for(Integer i : priorRows)
			visibleRows.add(i);
		for(Integer i : observedRows)
			visibleRows.add(i);
		
		BayesianResultModel resultModel = getResultModel();
		Set<String> ss = resultModel.getPostStats().keySet();
		// The merge receives the visible rows, the grouping column and the names of the groups
		// that have point estimates.
		ColumnBasedData copy = DataUtil.createMergedData(data, visibleRows.toArray(new Integer[0]), groupCol, ss.toArray(new String[0]));
		
		List<OutputReference> refs = context.getOutputReferences();
		
		// With no output references, the method returns null after the merged copy has already
		// been built.
		if(refs.size() == 0)
		{
			return null;
		}
		
		for(int i = 0; i < refs.size(); i++)
		{
			OutputReference r = refs.get(i);
			// Only "pred" references write values; they carry the group name as the output ID.
			if(r.getIndices()[0].equals("pred"))
			{
				int groupRow = 0;
				
				
				// Without a grouping column the estimates go to row 0; otherwise they go to the
				// first row of the copy whose group column equals the output ID.
				if(groupCol != null)
				{
					groupRow = DataUtil.getRowsByValue(copy, groupCol, r.getOutputId())[0];
				}
			
				
				Statistics stats = resultModel.getPostStats(r.getOutputId());
				
				//Get statistics columns
				Integer[] gmCol = data.getColumnsByDef(ColumnDefinition.GM);
				Integer[] gsdCol = data.getColumnsByDef(ColumnDefinition.GSD);
				Integer[] nCol = data.getColumnsByDef(ColumnDefinition.N);
				Integer[] meanCol = data.getColumnsByDef(ColumnDefinition.MEAN);
				Integer[] sdCol = data.getColumnsByDef(ColumnDefinition.SD);
			
				// Each statistic is written only when the dataset has a column with that
				// definition, and only to the first such column.
				if(gmCol.length > 0)
					copy.setValueAt(stats.getValue(Statistic.GM), groupRow, gmCol[0]);
				if(gsdCol.length > 0)
					copy.setValueAt(stats.getValue(Statistic.GSD), groupRow, gsdCol[0]);
				if(meanCol.length > 0)
					copy.setValueAt(stats.getValue(Statistic.MEAN), groupRow, meanCol[0]);
				if(sdCol.length > 0)
					copy.setValueAt(stats.getValue(Statistic.SD), groupRow, sdCol[0]);
				
				if(dRows.length > 0)
					copy.setValueAt(stats.getValue(Statistic.DISTRIBUTIONTYPE), groupRow, dRows[0]);
				
				Integer[] dSourceInfo = data.getColumnsByDef(ColumnDefinition.DATAOPERATIONINFO);
				Integer[] simInfo = data.getColumnsByDef(ColumnDefinition.DETAILEDDATAOPERATIONINFO);
				
				if(simInfo.length > 0)
					copy.setValueAt(resultModel.getResultInfo(r), groupRow, simInfo[0]);
				
				if(dSourceInfo.length > 0)
				{
					String s = null;
					
					// The analogue method is labelled as sub-population and the population method
					// as population; any other method writes null.
					if(settings.getMethod().equals(DirectSimulationSettings.METHOD_ANALOGUE))
						s = EBayesianSimulationType.SUBPOPULATION.getName();
					else if(settings.getMethod().equals(DirectSimulationSettings.METHOD_POPULATION))
						s = EBayesianSimulationType.POPULATION.getName();
					
					copy.setValueAt(s, groupRow, dSourceInfo[0]);
				}		
			}
		}
		return copy;
	}	
}
