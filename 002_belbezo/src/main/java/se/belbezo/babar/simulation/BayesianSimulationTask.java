/*
 * Runs a Bayesian MCMC simulation as a background task and turns the recorded sampler states into
 * results. A subclass checks input in checkData, runs its samplers in performSimulation after
 * registering each with registerSampler, and builds the result sheet in getResultData. Each
 * registered sampler gets a SamplesHandler that stores thinned post-burn-in states in the memory
 * kept for that sampler in the memories map. After a successful run, doneStuff runs on the Swing
 * event thread and publishes output references, per-key statistics and the result sheet to the
 * project models. writeSimulationInfo later reads those statistics back.
 */
package se.belbezo.babar.simulation;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.BayesianContext;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.data.InvalidDataForSimulationException;
import se.belbezo.babar.domain.data.SimulationInfo;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.domain.resultModels.BayesianResultModel;
import se.belbezo.babar.domain.settings.MCMCSettings;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.simulation.sampler.AbstractSampler;
import se.belbezo.babarlib.simulation.sampler.ISamplerListener;
import se.belbezo.babarlib.simulation.sampler.IterationEndedEvent;
import se.belbezo.babarlib.simulation.sampler.SampleObtainedEvent;
import se.belbezo.babarlib.simulation.sampler.event.SamplerErrorEvent;
import se.belbezo.babarlib.simulation.sampler.memory.MultiStateMemory;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.resources.Resources;

public abstract class BayesianSimulationTask extends Task<BayesianContext> {
	/**
	 * One memory per sampler, keyed by the sampler's id; the linked map keeps registration order,
	 * so results are published in that order.
	 */
	private final LinkedHashMap<String, MultiStateMemory> memories;
	private boolean sucess;
	private String errorMessage;
	private MCMCSettings mcmcsettings;
	/**
	 * Type codes passed to the constructor and mapped to an ESimulationType by getSmiType.
	 */
	public static final int HM = 1;
	public static final int DIRECT = 0;
	public static final int REGRESSION=2;

	@Override
	public void progressed(int i) {
		super.progressed(i,"Updating...");
	}
	
	/**
	 * Takes its MCMC settings from the project's data model and clears any earlier result data
	 * before the run starts.
	 */
	public BayesianSimulationTask(int type, BabarProject project) {
		super(getSmiType(type), "Updating", project);
		mcmcsettings = new MCMCSettings(project.getDataModel().getMCMCSettings());
		getProject().getPresentationModel().clearResultData();
		this.memories = new LinkedHashMap<String, MultiStateMemory>();
		getContext().setCurrentSimulationType(getSmiType(type));
	}

	/**
	 * Listens to one sampler and records only the iterations that pass the burn-in and thinning
	 * rules.
	 */
	public class SamplesHandler implements ISamplerListener {
		private final String memId;
		private final int nThin;
		private final int nBurnin;

		public SamplesHandler(String memId, int thin, int nBurnin) {
			this.memId = memId;
			this.nThin=thin;
			this.nBurnin=nBurnin;
		}
		public void iterationEnded(IterationEndedEvent e) {
			MultiSamplingState state=(MultiSamplingState) e.getState();
			int iteration = e.getIteration();
			// Keeps iterations strictly after nBurnin that are multiples of nThin, so nThin must
			// not be zero. With nBurnin=1000 and nThin=10, iterations 1010, 1020 and so on are
			// kept, while 1000 is dropped.
			if (iteration>nBurnin&&iteration%nThin==0)
			getMemory(memId).add(state);
		}

		private MultiStateMemory getMemory(String id) {
			return memories.get(id);
		}

		public void sampleObtained(SampleObtainedEvent e) {}

		public void sampleError(SamplerErrorEvent e) {}
	}

	/**
	 * Any code other than DIRECT, HM or REGRESSION yields null.
	 */
	private static ESimulationType getSmiType(int type2) {
		switch (type2) {
		case DIRECT: return ESimulationType.ANALYSIS_BAYESIAN;
		case HM: return ESimulationType.ANALYSIS_BAYESIAN_HM;
		case REGRESSION:return ESimulationType.ANALYSIS_REGRESSION;
		default: return null;
		}
	}
	
	@Override
	protected BayesianContext doInBackground() {
		// Clear data before simulation
		clearResults();

		// Perform Simulation
		sucess = false;
		errorMessage = null;
		// When checkData fails, this flag stays false, and the && below then skips
		// performSimulation entirely.
		boolean dataValid = true;
		try {
			checkData();
		} catch (InvalidDataForSimulationException e) {
			error(e.getMessage());
			sucess = false;
			dataValid = false;
		} catch (Exception e) {
			e.printStackTrace();
			error("Could not finish Bayesian simulation.");
			sucess = false;
			dataValid = false;
		}
		try {
			sucess = dataValid && performSimulation();
			// Results are published on the event thread, and the call waits for it, so the
			// returned context already holds them.
			if (sucess)
				SwingUtilities.invokeAndWait(new java.lang.Runnable() {
					public void run() {
						doneStuff();
					}
				});
		} catch (BabarException e) {
			e.printStackTrace();
			error(e.getMessage());
			sucess = false;
		} catch (Exception e) {
			e.printStackTrace();
			error("Could not finish Bayesian simulation.");
			sucess = false;
		}
		if (!sucess) {
			getContext().clearResultInfos();
			getContext().clear();
			finished();
		}
		finished();
		return getContext();
	}

	/**
	 * Clears the context on the event thread before sampling begins. An interrupt or a failure
	 * there is only printed, and the simulation still goes ahead.
	 */
	private void clearResults() {
		try {
			SwingUtilities.invokeAndWait(new java.lang.Runnable() {
				public void run() {
					getContext().clearResultInfos();
					getContext().clear();
				}
			});
		} catch (InterruptedException e3) {
			e3.printStackTrace();
		} catch (InvocationTargetException e3) {
			e3.printStackTrace();
		}
	}

	protected abstract void checkData() throws InvalidDataForSimulationException,Exception;

	protected abstract boolean performSimulation() throws Exception;

	/**
	 * The memory is stored under sampler.getId(), which is also the key the handler uses for its
	 * lookup. The id argument only names the memory.
	 */
	protected void registerSampler(String id, AbstractSampler sampler, int nThin,int nBurnin) {
		MultiStateMemory memory = new MultiStateMemory(id, sampler
				.getStateKeys());
		memories.put(sampler.getId(), memory);
		sampler.addSamplerListener(new SamplesHandler(sampler.getId(),nThin,nBurnin));
	}

	protected BayesianContext getContext() {
		return getProject().getSimulationModel().getBayesianContext();
	}

	/**
	 * Each state key becomes an OutputReference tied to the current context ID. These references
	 * are registered with the result model before any statistics are computed, and the statistics
	 * use the same keys.
	 */
	private void doneStuff() {
		if (sucess) {
			LogManager.write("Post processing and calculating statistics...");
			getContext().setMCMCMemories(memories);
			// Add results
			GUID id = getContext().getID();
			for (MultiStateMemory memory : memories.values()) {
				StateKey[] allKeys = memory.getStateKeys();
				ArrayList list=new ArrayList<OutputReference>();
				for (int i=0;i<allKeys.length;i++) {
					OutputReference oref=StateKey.createOutputReferenceFromStateKey(allKeys[i], id);
					list.add(oref);
				}
				getResultModel().addOutputReferences(id, list);
			}
			// Calculate statistics for all mems
			try {
				// Built-in statistics come first, so the subclass hook postprocess can already
				// read them from the result model.
				postProcessInternal();
				postprocess();
				//Calculate data
				ColumnBasedData rdata = new ColumnBasedData();
				try {
					// A null sheet or a failure still leaves a result sheet set, because the
					// finally block stores an empty one. The failure is then rethrown as a
					// BabarException, which the outer catch only logs.
					rdata = getResultData();
					if (rdata == null)
						rdata = new ColumnBasedData();
				} catch (Exception e) {
					e.printStackTrace();
					rdata = new ColumnBasedData();
					Resources
							.log("Could not build the results data sheet", e);
					throw new BabarException("Could not build the result data sheet");
				} finally {
					setResultData(rdata);
				}
			} catch (BabarException e) {
				e.printStackTrace();
				LogManager.write(e.getMessage());
				Resources.log("Could not postprocess",e);
			}
		} else if (errorMessage != null) {
			JOptionPane.showMessageDialog(BabarWorkbench.getWorkbench().getFrame(),
					errorMessage);
			getContext().clearResultInfos();
			getContext().clear();
		}
	}

	private void setResultData(ColumnBasedData rdata) {
		getProject().getPresentationModel().setResultData(rdata);
	}

	@Override
	public void done() {}
	
	protected void postprocess() throws BabarException {}

	/**
	 * Computes one Statistics entry for each state key of each memory and replaces the result
	 * model's MCMC statistics map with the collected map.
	 */
	private void postProcessInternal() throws BabarException {
		HashMap<OutputReference, Statistics> stats = new HashMap<OutputReference, Statistics>();
		for (MultiStateMemory memory : memories.values()) {
			StateKey[] allKeys = memory.getStateKeys();
			for (int i=0;i<allKeys.length;i++) {
				OutputReference oref=StateKey.createOutputReferenceFromStateKey(allKeys[i], getContext().getID());
				stats.put(oref, calcStats(memory,oref));
			}
		}
		getResultModel().setMCMCStats(stats);
	}

	protected BayesianResultModel getResultModel() {
		return getProject().getSimulationModel().getBayesianResultModel();
	}

	/**
	 * Summary statistics come from all stored states of one key. The Gelman-Rubin value and MCSE
	 * are then taken from the whole memory with StatUtil and stored in the same Statistics.
	 */
	private Statistics calcStats(MultiStateMemory memory, OutputReference oref) {
		
		Statistics statistics = new Statistics();
		double[] states = memory.getAllStates().getMemory(StateKey.createStateKeyFromOutputReference(oref));
		statistics=StatUtil.calculateStatistics(new Statistic[]{Statistic.N,Statistic.MEAN,Statistic.SD,Statistic.GELMANRUBIN,Statistic.GM,Statistic.GSD,Statistic.N,Statistic.PERC2P5,Statistic.PERC5,Statistic.PERC50,Statistic.PERC95,Statistic.PERC97P5}, states);
		statistics.put(Statistic.GELMANRUBIN, StatUtil.calculateR(memory,oref));
		statistics.put(Statistic.MCSE, StatUtil.calculateMCSE(memory,oref));
		return statistics;
	}
	protected abstract ColumnBasedData getResultData() throws Exception;
	/**
	 * Reports the largest Gelman-Rubin value and the largest MCSE over all outputs.
	 */
	public void writeSimulationInfo(SimulationInfo info) {
		info.setMCMCStats(mcmcsettings);
		// Get max R and max MCSE
		HashMap<OutputReference, Statistics> stats=getResultModel().getMCMCStats();
		Set<OutputReference> keyset = stats.keySet();
		// Both maxima start at 0.0, so with no statistics, or with only values at or below zero,
		// 0.0 is reported.
		Double rMax=0.0;
		Double mcseMax=0.0;
		for (OutputReference oref : keyset) {
			Statistics statistics=stats.get(oref);
			Double sv=(Double) statistics.getValue(Statistic.GELMANRUBIN);
			Double mcse = (Double) statistics.getValue(Statistic.MCSE);
			if (sv>rMax) rMax=sv;
			if (mcse>mcseMax) mcseMax=mcse;
		}
		info.setMaxR(rMax);
		info.setMaxMCSE(mcseMax);
	}
}
