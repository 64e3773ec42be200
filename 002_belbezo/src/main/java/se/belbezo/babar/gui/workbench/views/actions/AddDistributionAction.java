/*
 * Swing action that asks the user for a distribution in a PDFDialog and appends a new FitStruct,
 * built from its metadata and parameters, to the fit-result list of each selected output reference
 * in the selected project's fit context. It then queues an AddDistributionTask with the
 * SimulationManager to compute that struct's statistics and rank it. If the dialog returns no
 * distribution, nothing is changed or queued.
 */
package se.belbezo.babar.gui.workbench.views.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.FitContext;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.gui.component.PDFDialog;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.simulation.SimulationManager;
import se.belbezo.babarlib.pdfFitting.FitStruct;
import se.belbezo.math.stat.samp.IDistribution;

public class AddDistributionAction extends AbstractAction
{

  public AddDistributionAction()
  {
    super("Add distribution...");
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    BabarProject curProject = BabarWorkbench.getSelectionManager().getSelectedProject();
    FitContext fitContext = curProject.getSimulationModel().getFitContext();

    PDFDialog dialog = new PDFDialog();
    dialog.showDialog();

    IDistribution distribution = dialog.getDistribution();

    if(distribution != null)
    {
      List<OutputReference> refs = BabarWorkbench.getSelectionManager().getSelectedOutputReference(fitContext);

      for(OutputReference ref : refs)
      {
        List<FitStruct> fits = fitContext.getFitResult(ref);

        // A reference that has no results yet gets a new list, stored in the context so the task
        // can later find it through getFitResult.
        if(fits == null)
        {
          fits = new ArrayList<FitStruct>();

          fitContext.setFitResult(ref, fits);
        }

        // The task computes statistics only for structs whose quality is null and ranks every
        // struct in the list, so the new entry is picked up there.
        FitStruct f = new FitStruct(distribution.getMetadata(), distribution.getPars());

        fits.add(f);
      }

      AddDistributionTask task = new AddDistributionTask(curProject);
      SimulationManager.getInstance().addTask(curProject, fitContext, task, false);

    }
  }

}
