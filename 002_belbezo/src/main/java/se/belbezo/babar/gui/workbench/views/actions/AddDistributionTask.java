/*
 * Background task that fills in goodness-of-fit statistics for fit structs that have no quality
 * yet, then re-ranks every struct of each selected output reference. doInBackground calls fit()
 * for each reference: fit() copies the project's fit settings into the context, calls
 * FitTask.calcStatistics for structs without a quality, and then runs calcRanks over the whole
 * list. done() runs afterwards and reads the sucess flag. If the flag is false, it removes
 * unranked structs and logs the failure; otherwise it logs completion. In both cases it then
 * notifies the fitting result model.
 */
package se.belbezo.babar.gui.workbench.views.actions;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.FitContext;
import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.ResultModel;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.domain.settings.FitSettings;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.fitting.FitTask;
import se.belbezo.babar.simulation.ESimulationType;
import se.belbezo.babar.simulation.Task;
import se.belbezo.babarlib.pdfFitting.FitStruct;
import se.belbezo.math.common.DistributionParser;
import se.belbezo.math.stat.samp.IDistribution;

public class AddDistributionTask extends Task<FitContext>
{

  /**
   * Set to true only after every selected reference has been processed without an exception, so
   * any failure leaves it false for done().
   */
  private boolean sucess;

  public AddDistributionTask(BabarProject project)
  {
    super(ESimulationType.ANALYISIS_FITTING, "Add Distribution", project);
  }

  @Override
  protected FitContext doInBackground() throws Exception
  {
    sucess = false;

    // The selection is read again at run time rather than passed in by the action.
    FitContext fitContext = BabarWorkbench.getSelectionManager().getSelectedProject().getSimulationModel().getFitContext();

    List<OutputReference> refs = BabarWorkbench.getSelectionManager().getSelectedOutputReference(fitContext);

    for(OutputReference ref : refs)
    {
      fit(ref);
    }

    sucess = true;

    // Returns the project's current fit context, looked up through getContext.
    return getContext();
  }

  private void fit(OutputReference ref) throws Exception
  {
    List<FitStruct> fitResult = getContext().getFitResult(ref);

    MeasurementValue[] samples = getContext().getFitSamples(ref);

    double[] values = new double[samples.length];

    for(int i = 0; i < samples.length; i++)
    {
      values[i] = samples[i].getValue();
    }

    // Recalculate GOF
    getContext().setSettings(getProject().getDataModel().getFitSettings());

    FitSettings settings = getContext().getSettings();

    settings.getGOFMethod();

    settings.getDomainType();

    LogManager.write("Recalculating fitting statistics...", true);

    for(FitStruct fitStruct : fitResult)
    {
      Object[] pars = fitStruct.getParameterValues();

      // Only structs with no statistic yet (the added ones) get statistics computed here; the rest
      // keep theirs.
      if(fitStruct.getQuality() == null)
      {
        // Try to create distribution
        DistributionParser parser = new DistributionParser();

        IDistribution dist = parser.createDistribution(fitStruct.getDistributionMetadata());

        dist.setPars(pars);
        FitTask.calcStatistics(fitStruct, 0.05, settings.getGOFMethod(), settings.getFitMethod(), samples);
      }
    }

    // Ranks are recomputed over all structs, old and new, because a newly scored struct can move
    // the ranks of existing ones.
    calcRanks(fitResult);

    getContext().setFitResult(ref, fitResult);

  }

  /**
   * Resolves the context through the project on every call instead of caching it.
   */
  private FitContext getContext()
  {
    return getProject().getSimulationModel().getFitContext();
  }

  @Override
  public void done()
  {
    getContext().getID();

    ResultModel resultModel = getResultModel();

    // On failure only the added fits that were not ranked yet are dropped, and the cause is logged.
    if(sucess == false)
    {
      for(OutputReference ref : BabarWorkbench.getSelectionManager().getSelectedOutputReference(getContext()))
      {
        // References processed before the failure have already ranked their added structs, so
        // those structs stay; only references that were not reached lose their new entries.
        getContext().getFitResult(ref).removeIf(fit -> fit.getRank() == null);
      }
      LogManager.write("Fitting aborted!", true);
      // get() is called only to obtain the failure, and the cause of its exception is what gets
      // logged.
      try
      {
        get();
      }
      catch(Exception e)
      {
        // A cancelled task has no exception to report
        if(!isCancelled())
          LogManager.write("ERROR: " + e.getCause(), true);
      }
    }
    else
    {
      LogManager.write("Finished fitting!", true);
    }

    super.finished();

    resultModel.fitResultChanged();
  }

  private ResultModel getResultModel()
  {
    return getProject().getSimulationModel().getFittingResultModel();
  }

  /**
   * Create rank - best fit = lowest number
   *
   * @param fitResults
   */
  private void calcRanks(List<FitStruct> fitResults)
  {
    // Sorting a copy leaves the list order unchanged; only the structs' rank fields change.
    FitStruct[] fits = Arrays.copyOf(fitResults.toArray(new FitStruct[0]), fitResults.size());

    // Sort ascending by quality, structs without quality last
    Arrays.sort(fits, new Comparator<FitStruct>()
    {
      @Override
      public int compare(FitStruct o1, FitStruct o2)
      {
        // Structs with a null quality sort after those with one. Example: qualities 0.3, null, 0.1
        // sort to 0.1, 0.3, null.
        return o1.getQuality() == null ? 1 : o2.getQuality() == null ? -1
            : o1.getQuality().compareTo(o2.getQuality());
      }
    });

    // Set rank index
    for(int i = 0; i < fits.length; i++)
    {
      // Ranks start at 1, so in the example 0.1 gets rank 1, 0.3 gets rank 2 and the null struct
      // gets rank 3.
      fitResults.get(fitResults.indexOf(fits[i])).setRank(i + 1);
    }
  }
}
