/*
 * Fits distributions as a background task for the first selected output reference of the selected
 * project. doInBackground picks the output and calls fit, which fits each preselected distribution
 * to the context's samples, scores each fit with the configured goodness-of-fit test through
 * calcStatistics, ranks the results with calcRanks and stores them in the fit context and the
 * fitting result model. The fit method in the shared settings is switched when data are censored
 * and written back after storing. done then finishes the task and signals the result model that
 * results changed.
 */
package se.belbezo.babar.gui.workbench.views.fitting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.FitContext;
import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.ResultModel;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.domain.resultModels.FitInfo;
import se.belbezo.babar.domain.resultModels.FitResultModel;
import se.belbezo.babar.domain.settings.FitSettings;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.simulation.ESimulationType;
import se.belbezo.babar.simulation.Task;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.EDataDomainType;
import se.belbezo.babarlib.pdfFitting.AnDE;
import se.belbezo.babarlib.pdfFitting.EFitMethod;
import se.belbezo.babarlib.pdfFitting.EGOFMethod;
import se.belbezo.babarlib.pdfFitting.FitStruct;
import se.belbezo.babarlib.pdfFitting.Fitter;
import se.belbezo.babarlib.pdfFitting.FittingUtil;
import se.belbezo.babarlib.pdfFitting.KSE;
import se.belbezo.babarlib.pdfFitting.LillieTest;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.facilialib.util.ArrayUtil;
import se.belbezo.math.common.DistributionParser;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.fit.MLE;
import se.belbezo.math.stat.samp.AbstractDistribution;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.Logn2;
import se.belbezo.math.stat.samp.dist.Logn3;
import se.belbezo.math.stat.samp.dist.Logn4;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.samp.dist.Norm2;
import se.belbezo.math.stat.test.AnDartest;
import se.belbezo.math.stat.test.Chi2test;
import se.belbezo.math.stat.test.Kstest;

public class FitTask extends Task<FitContext> {
	/**
	 * Set false when background work starts and true once it returns without throwing.
	 */
	private boolean sucess;
	private OutputReference output;
	public FitTask(BabarProject project) {
		super(ESimulationType.ANALYISIS_FITTING, "Fitting", project);
	}

	@Override
	protected FitContext doInBackground() throws Exception {
		sucess = false;
		FitContext context = BabarWorkbench.getSelectionManager().getSelectedProject().getSimulationModel().getFitContext();
		List l = BabarWorkbench.getSelectionManager().getSelectedOutputReference(context);
		// Only the first selected reference is fitted; with nothing selected no fit runs and the
		// context is returned as is.
		if (l.size() > 0) {
			output = (OutputReference) l.get(0);
			fit();
		}
		sucess = true;
		return this.getContext();
	}

	private void fit() {

		MeasurementValue[] data = this.getContext().getFitSamples(output);
		
		// Load the distributions to test
		this.getContext().setSettings(getProject().getDataModel().getFitSettings());

		FitSettings settings = getContext().getSettings();

		EDataDomainType domainType = settings.getDomainType();

		// Resolves the preselected distribution keys from the settings into metadata; the number
		// found sets the progress maximum.
		FunctionMetadata[] distsToFit = FittingUtil.getMetadataByKeys(settings.getPreSelectedContinuousDistsributions());
		if (domainType == EDataDomainType.DISCRETE) {
			distsToFit = FittingUtil.getMetadataByKeys(settings.getPreSelectedContinuousDistsributions());
		} else if (domainType == EDataDomainType.CONTINOUS) {
			distsToFit = FittingUtil.getMetadataByKeys(settings.getPreSelectedContinuousDistsributions());
		}
		
		int waitBarStepCounter = 0;
		int waitBarMax = distsToFit.length;
		super.started();
		this.setMaxProgress(waitBarMax);

		// A single censored sample, a value below detection, is enough to force the
		// below-detection fit method for this run.
		boolean censoringExists = false;		
		for (int i=0; i<data.length; i++){
			if(data[i].isCensored()){
				censoringExists = true;
				break;
			}
		}
		// The method configured before any override, written back to the shared settings after the
		// results are stored.
		EFitMethod fitMethod = settings.getFitMethod();
		if(censoringExists){
			this.message("Data have values below detection.");
			if(fitMethod != EFitMethod.BELOWLOD){
				settings.setFitMethod(EFitMethod.BELOWLOD);	
			}
		}else{
			if(fitMethod == EFitMethod.BELOWLOD){
				settings.setFitMethod(EFitMethod.BELOWLOD);
			}
		}
		this.message("Fitting using method " + settings.getFitMethod());
	
		List fitResults = new ArrayList();

		for (FunctionMetadata distMeta : distsToFit) {
			// On cancellation the loop returns at once, so no results of this run are cleared,
			// ranked or stored.
			if (this.isCancelled()) {
				return;
			}
			
			// Under the below-detection method only distributions accepted by
			// validBelowDetectionMethod are fitted; others are skipped without a progress step.
			if(settings.getFitMethod() == EFitMethod.BELOWLOD){
				if (!this.validBelowDetectionMethod(distMeta)){
					continue;
				}
			}

			FitStruct fs = new FitStruct();
			DistributionParser dp = new DistributionParser();
			IDistribution d = dp.createDistribution(distMeta);

			String message = "testing " + distMeta.getDisplayName();
			LogManager.write(message, false);
			progressed(waitBarStepCounter++, message);

			EFitMethod theFitMethod = settings.getFitMethod();
			
			// Fit
			try {
				// A null parameter array leaves this distribution out of the results; a
				// BabarException or any other exception from fitting or scoring is reported and
				// the loop moves on to the next distribution.
				double[] parameters = Fitter.fit(data, d, theFitMethod);
				fs.setDistributionMetadata(d.getMetadata());
				fs.setParameterValues(StatUtil.doubleVec2DoubleVec(parameters));
			
				// Calculate GOF
				if(parameters != null){
					// Scored at a fixed significance level of 0.05 with the configured
					// goodness-of-fit test.
					calcStatistics(fs, 0.05, settings.getGOFMethod(), theFitMethod, data);
					fitResults.add(fs);
				}
				
			} catch (BabarException be) {
				Object c = (Object) null;
				System.err.println("Could not fit: " + distMeta.getDisplayName());
			}catch(Exception e){
				e.printStackTrace();
			}	
		}
		// The result model's entry for this output is cleared before the ranked list is set on the
		// context, and the fit info records the method actually used, which may be the forced
		// below-detection one.
		List fitResultsWRanks = calcRanks(fitResults);

		FitResultModel resultModel = getProject().getSimulationModel().getFittingResultModel();
		resultModel.clearFitResult(output); // purge result
		getContext().setFitResult(output, fitResultsWRanks);
		resultModel.setFitInfo(output, new FitInfo(settings.getFitMethod(), settings.getGOFMethod())); // store fit 
		
		settings.setFitMethod(fitMethod); //restore original
	}
	
	/**
	 * Accepts the metadata only if it is the same object as the metadata of a new Norm, Norm2,
	 * Logn2, Logn3 or Logn4 instance.
	 */
	private boolean validBelowDetectionMethod(FunctionMetadata distMeta) {
		return distMeta == new Norm().getMetadata() ||
				distMeta == new Norm2().getMetadata()||
				distMeta == new Logn2().getMetadata()||
				distMeta == new Logn3().getMetadata()||
				distMeta == new Logn4().getMetadata();
	}

	private FitContext getContext() {
		return getProject().getSimulationModel().getFitContext();
	}

	/**
	 * Filters every metadata entry known to the shared DistributionParser down to those whose key
	 * appears in the given array, in the parser's iteration order.
	 */
	private ArrayList<FunctionMetadata> getDistMetadatas(String[] preSelectedContinuousDistsributions) {
		DistributionParser dp = DistributionParser.getInstance();
		Set continousDistributions = dp.getAvailableMetadata();
		ArrayList<FunctionMetadata> validContinousDistributions = new ArrayList<>();
		for (Iterator iterator = continousDistributions.iterator(); iterator.hasNext();) {
			FunctionDistributionMetadata f = (FunctionDistributionMetadata) iterator.next();
			if (ArrayUtil.indexOf(preSelectedContinuousDistsributions, f.getKey()) > -1) {
				validContinousDistributions.add(f);
			}
		}
		return validContinousDistributions;
	}


	@Override
	public void done() {
		System.out.println("fit done()");
		// Runs after the background work; finished is called before the result model is told that
		// fitting results changed.
		ResultModel resultModel = getProject().getSimulationModel().getFittingResultModel();
		super.finished();
		resultModel.fitResultChanged();
		System.out.println("fit done");

	}

	// ranks the best fit first
	private List<FitStruct> calcRanks(List<FitStruct> fitResults) {
		// Collections.copy needs a destination at least as long as the source, so the list is
		// first padded with placeholder structs; the copy holds the same FitStruct objects, so
		// ranks set below also show in the caller's list.
		List<FitStruct> target = new ArrayList<>(fitResults.size());
		for (int i = 0; i < fitResults.size(); i++) {
			target.add(new FitStruct());
		}
		Collections.copy(target, fitResults);

		/*
		 * Sort ascending on the quality of the fit, results without a
		 * quality last
		 */

		Collections.sort(target, new Comparator<FitStruct>() {
			// Lower quality values sort first, and a missing quality counts as worse than any
			// value.
			public int compare(FitStruct o1, FitStruct o2) {
				if (o1.getQuality() == null && o2.getQuality() == null) {
					return 0;
				} else if (o1.getQuality() == null && o2.getQuality() != null) {
					return 1;
				} else if (o1.getQuality() != null && o2.getQuality() == null) {
					return -1;
				} else {
					return (o1.getQuality().compareTo(o2.getQuality()));
				}
			}
		});

		// Dense ranking: equal qualities, or two missing ones, share a rank and the next differing
		// entry gets the following number. Qualities 0.1, 0.1, 0.3, none, none give ranks 1, 1, 2,
		// 3, 3.
		if (fitResults.size() > 0) {
			int rank = 1;
			target.get(0).setRank(rank);
			for (int i = 1; i < target.size(); i++) {
				FitStruct prev = target.get(i - 1);
				FitStruct curr = target.get(i);

				if (prev.getQuality() == null && curr.getQuality() == null) {

				} else if (prev.getQuality() != null && curr.getQuality() != null && prev.getQuality().equals(curr.getQuality())) {

				} else {
					rank++;
				}
				target.get(i).setRank(rank);
			}
		}
		return target;
	}

	/**
	 * Fills quality, p-value, hypothesis flag and the SIC, AIC and HQIC criteria of selectedRow
	 * from its distribution and the non-censored samples. When any sample is censored nothing is
	 * computed, so the row keeps no quality and calcRanks ranks it among the missing-quality
	 * entries.
	 */
	public static void calcStatistics(FitStruct selectedRow, double alpha, EGOFMethod gofType, EFitMethod fitType, MeasurementValue[] measuredData) throws Exception {

		AbstractDistribution dist = selectedRow.getPDF();

		double [] cVals = MeasurementValue.findCensoredValues(measuredData);
		double [] ncVals = MeasurementValue.findNonCensoredValues(measuredData);

		if(cVals.length == 0){
			try {
				switch (gofType) {
				case LILLIEFORS:
					// If Lilliefors fails with a BabarException only the KS statistic is kept,
					// leaving p-value and hypothesis flag unset.
					try {
						LillieTest lilliefors;
						lilliefors = new LillieTest(ncVals, dist, alpha, fitType, 0.01);
						selectedRow.setQuality(lilliefors.getKSStat()); // Lilliefors does not have a statistic itself the KS statistic is used, just as a fit quality measure
						selectedRow.setPvalue(lilliefors.getPValue());
						selectedRow.setH(lilliefors.getH());
					} catch (BabarException e) {
						Kstest ks = new Kstest(ncVals, dist); // fall back to the KS statistic
						selectedRow.setQuality(ks.KSstatistic());
					}
					selectedRow.setSIC(MLE.SIC(dist, ncVals));
					selectedRow.setAIC(MLE.AIC(dist, ncVals));
					selectedRow.setHQIC(MLE.HQIC(dist, ncVals));
					break;
				case KS:

					Kstest ks = new Kstest(ncVals, dist);
					selectedRow.setQuality(ks.KSstatistic());
					selectedRow.setPvalue(ks.pValue());
					selectedRow.setH(ks.H(alpha));
					selectedRow.setSIC(MLE.SIC(dist, ncVals));
					selectedRow.setAIC(MLE.AIC(dist, ncVals));
					selectedRow.setHQIC(MLE.HQIC(dist, ncVals));

					break;
				case KSE:
					KSE kse;
					kse = new KSE(ncVals, dist.getClass());
					selectedRow.setQuality(kse.KSstatistic());
					selectedRow.setPvalue(kse.pValue());
					// The flag is true when the p-value exceeds alpha.
					selectedRow.setH((kse.pValue() > alpha) ? true : false);
					selectedRow.setSIC(MLE.SIC(dist, ncVals));
					selectedRow.setAIC(MLE.AIC(dist, ncVals));
					selectedRow.setHQIC(MLE.HQIC(dist, ncVals));

					break;
				case CHI2:
					Chi2test c2 = new Chi2test(ncVals, dist);
					selectedRow.setQuality(c2.C2statistic());
					selectedRow.setPvalue(c2.pValue());
					selectedRow.setH(c2.H(alpha));
					selectedRow.setSIC(MLE.SIC(dist, ncVals));
					selectedRow.setAIC(MLE.AIC(dist, ncVals));
					selectedRow.setHQIC(MLE.HQIC(dist, ncVals));

					break;

				// This branch records the statistic and the criteria but no p-value or hypothesis
				// flag.
				case ANDERSSONDARLING:
					AnDartest ad = new AnDartest(ncVals, dist);
					selectedRow.setQuality(ad.AnDarstatistic());
					selectedRow.setSIC(MLE.SIC(dist, ncVals));
					selectedRow.setAIC(MLE.AIC(dist, ncVals));
					selectedRow.setHQIC(MLE.HQIC(dist, ncVals));
					break;

				case AnDE:
					AnDE andeTest = new AnDE(ncVals, dist.getClass());
					selectedRow.setQuality(andeTest.AnDEstatistic());
					selectedRow.setPvalue(andeTest.pValue());
					selectedRow.setH((andeTest.pValue() > alpha) ? true : false);
					selectedRow.setSIC(MLE.SIC(dist, ncVals));
					selectedRow.setAIC(MLE.AIC(dist, ncVals));
					selectedRow.setHQIC(MLE.HQIC(dist, ncVals));
					break;
				}
			} catch (java.lang.Error e) {
				// Errors thrown by a test are printed and swallowed, leaving the row partly
				// filled, while exceptions go back to fit, which reports them and leaves the
				// distribution out.
				e.printStackTrace();
			} catch (java.lang.Exception e) {
				throw e;
			}			
		}

	}
}
