/*
 * Swing action that runs an ANOVA on the selected data object. It stores a reference to the
 * object's GUID in the project's ANOVA settings, then queues an AnovaTask on the project's
 * analysis context through the SimulationManager. Without a selected data object nothing happens,
 * and errors from creating or queuing the task are printed and swallowed.
 */
package se.belbezo.babar.gui.workbench.views.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.DataEntityReference;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.simulation.AnovaTask;
import se.belbezo.babar.simulation.SimulationManager;
import se.belbezo.babarlib.domain.data.ColumnBasedData;

public class AnovaAction extends AbstractAction
{
  public AnovaAction()
  {
    super("Test selected studies");
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
    ColumnBasedData data = BabarWorkbench.getSelectionManager().getSelectedDataObject();

    if(data != null)
    {
      // The task is given only the project, so the selected data reaches it through these
      // settings, which are set before the task is built.
      project.getDataModel().getAnovaSettings().setDataRef(new DataEntityReference(data.getGUID()));

      try
      {
        AnovaTask task = new AnovaTask(project);
        SimulationManager.getInstance().addTask(project, project.getSimulationModel().getAnalysisContext(), task);
      }
      catch(Exception e1)
      {
        e1.printStackTrace();
      }
    }
  }
}
