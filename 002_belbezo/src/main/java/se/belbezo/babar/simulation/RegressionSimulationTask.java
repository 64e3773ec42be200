/*
 * Runs a Bayesian linear regression by MCMC over filtered study data. performSimulation reads the
 * MCMC and regression settings into the context and filters the data. It takes the response from
 * the first configured column and the predictors from the remaining ones, then adds an intercept.
 * It builds diagonal priors from the configured prior distributions, drops studies with any NaN,
 * and drives a RegressionSampler for the configured number of iterations while reporting progress
 * on the Swing thread. checkData, postprocess and getResultData do nothing or return null.
 */
package se.belbezo.babar.simulation;

import Jama.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.SwingUtilities;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.data.InvalidDataForSimulationException;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.domain.settings.MCMCSettings;
import se.belbezo.babar.domain.settings.RegressionUpdateSettings;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.simulation.sampler.RegressionSampler;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.babarlib.statistics.Statistics;
import se.belbezo.math.stat.samp.AbstractDistribution;

public class RegressionSimulationTask extends BayesianSimulationTask  {
	
	private HashMap<String, Statistics> postStats;

	private ColumnBasedData filteredData;

	private String groupcol;

	private RegressionUpdateSettings settings;

	private LinkedHashMap<String, Statistics[]> datastats;
	public RegressionSimulationTask(BabarProject project) {
		super(2,project);
	}

	@Override
	protected void checkData() throws InvalidDataForSimulationException, Exception {
	}
	@Override
	protected boolean performSimulation() throws Exception {
		getContext().getOutputReferences().clear();
		//read in the MCMC settings
		MCMCSettings mcmcsettings = getProject().getDataModel().getMCMCSettings();
		int nchains = mcmcsettings.getNumberChains();
		Integer iterations = mcmcsettings.getIterations();
		Integer thin = mcmcsettings.getThin();
		Integer burnin = mcmcsettings.getBurnin();
		Double dispersion = mcmcsettings.getDispersion();
		
		//read in the specific update settings
		this.settings = getProject().getDataModel().getRegresionUpdateSettings();
		// A copy of the MCMC settings is stored in the context next to the regression settings
		// used for this run.
		MCMCSettings sets = new MCMCSettings(mcmcsettings);
		getContext().setMCMCSettings(sets);
		getContext().setSimulationSettings(settings);
		started();
		LogManager.write("Started regression updating");
		//get the data
		ColumnBasedData dataObject = DataUtil.getDataObject(settings.getDataRef().getGUID());
		DataReviewFilterModel filterModel = settings.getFilterModel();
		Integer[] filteredRows = DataUtil.getFilteredRows(dataObject,filterModel);
		filteredData = DataUtil.getFilteredData(dataObject, filteredRows);
		///////////////////////////////////////////////////
		// Get the matrices
		///////////////////////////////////////////////////
		// Do Y
		double[] y = getDataY(filteredData);
		// Do X
		double[][] xdata = getDataX(filteredData, y.length);
		// x has one row per study and one column per coefficient, with column 0 for the intercept.
		double[][] x = addIntercept(xdata,y.length);
		
		// Priors
		AbstractDistribution[] paramDists = this.settings.getPriors();
		// The priors array must have at least as many entries as x has columns; parameter 0 gives
		// the prior mean, and the square of parameter 1 is placed on the diagonal of tau0 (10
		// becomes 100).
		double[] mu0 = new double[x[0].length];
		double[][] tau0 = new double[x[0].length][x[0].length];
		for (int i = 0; i < tau0.length; i++) {
			mu0[i] = ((Double) paramDists[i].getPar(0)).doubleValue();
			tau0[i][i] = Math.pow(((Double) paramDists[i].getPar(1)).doubleValue(), 2);
		}
		//Remove rows with NaN values
		ArrayList<Integer> validL = new ArrayList<Integer>();
		// A study is kept only if its response and every design-matrix value are numbers, so one
		// NaN predictor removes the whole row.
		for (int i = 0; i < y.length; i++) {
			boolean valid = true &  !Double.isNaN(y[i]); 
			for (int j = 0; j < x[0].length; j++) {
				valid &= !Double.isNaN(x[i][j]);
			}
			if(valid)
				validL.add(i);
		}
		
		double[] yp = new double[validL.size()];
		double[][] xp = new double[validL.size()][x[0].length];
		for (int i = 0; i < yp.length; i++) {
			yp[i] = y[validL.get(i)];
			for (int j = 0; j < x[0].length; j++) {
				xp[i][j] = x[validL.get(i)][j];
			}
		}
		
		
		//Set up the sampler
		RegressionSampler sampler = new RegressionSampler(yp, xp, mu0, tau0, nchains, dispersion);

		// The sampler is registered with the base class under the key "P" together with thinning
		// and burn-in.
		registerSampler("P", sampler, thin, burnin);
		writeSimulationInfo(datastats);
		setMaxProgress(iterations);
		
		started();
		
		// progress is reported every tenth of the iterations
		int jd = Math.max(1, (iterations/10));
		for (int m_update = 0; m_update < iterations; m_update++) {
			// Cancelling reports an error and stops sampling.
			if (isCancelled()) {
				error("aborted");
				return false;
			}
			
			sampler.generate();
			
			// A final copy is needed so the anonymous Runnable can pass the iteration count to
			// progressed on the event thread.
			final int mCopy = m_update + 1;
			if ((m_update + 1) % jd == 0) {

				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						progressed(mCopy);
					}
				});

			}
		}
		return true;
	}
	
	/**
	 * Input is one row per predictor, each nval long. A row of 1.0 values is put first, and the
	 * transpose turns the 1 + p rows into nval rows of 1 + p columns, e.g. 2 predictors over 5
	 * studies give a 5 × 3 matrix.
	 */
	private double[][] addIntercept(double[][] from, int nval) {
		boolean nointercept = true;
		double[][] result;
		if (nointercept) {
			result = new double[from.length + 1][];
			result[0] = new double[nval];
			java.util.Arrays.fill(result[0], 1.0d);
			for (int i = 1; i < result.length; i++) {
				result[i] = from[i - 1];
			}
		} else
			result = from;
		Matrix m = new Matrix(result);
		m = m.transpose();

		return m.getArray();
	}
	private double[] getDataY(ColumnBasedData stats) {
		// The response is always the column named by the first entry of the settings' column
		// names.
		return StatUtil.DoubleVec2doubleVec(DataUtil.getDoubleArray(stats, stats.getColumnIndex(settings.getColumnNames()[0])));
	}

	private double[][] getDataX(ColumnBasedData stats, int nstudy) throws IndexOutOfBoundsException{
		String[] columnNames = settings.getColumnNames();
		int lastVar = -1;
		int j = 0;
		// Counts how many of the names after the first exist in the data; that count sets the
		// number of predictor rows.
		for (int i = 0; i < columnNames.length; i++) {
			if(i+1 < columnNames.length){
				int colIndex = stats.getColumnIndex(columnNames[i+1]);
				if(colIndex == -1){
					lastVar = colIndex;
				}else{
					if(lastVar != -1){
						throw new IndexOutOfBoundsException();
					}
					j++;
				}
				
			}
		}
		int nj = j;
		double[][] result = new double[nj][nstudy];

		ArrayList<double[]> tmp = new ArrayList<double[]>();
		// Predictor row i is filled from the column named at position i + 1, one value per study
		// for nstudy studies.
		for (int i = 0; i < nj; i++) {
			if(i+1 < columnNames.length){
				int colIndex = stats.getColumnIndex(columnNames[i+1]);
				if(colIndex == -1){
					continue;
				}
				Double[] doubleArray = DataUtil.getDoubleArray(stats,colIndex);
				for (int k = 0; k < nstudy; k++) {
					result[i][k] = doubleArray[k];
				}
				
			}
		} // end i

		return result;
	}

	@Override
	protected void postprocess() throws BabarException {
	}

	private void writeSimulationInfo(LinkedHashMap<String, Statistics[]> datastats) {
	}

	@Override
	protected ColumnBasedData getResultData() throws Exception {
		return null;
	}
}
