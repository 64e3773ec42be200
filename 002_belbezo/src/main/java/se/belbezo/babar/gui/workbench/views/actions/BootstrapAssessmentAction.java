/*
 * Action decorated from ActionRepository under key BootstrapAsessmentAction and created disabled;
 * actionPerformed has an empty body, so triggering it runs nothing.
 */
package se.belbezo.babar.gui.workbench.views.actions;

import java.awt.event.ActionEvent;

import se.belbezo.facilialib.gui.component.AnimationAction;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class BootstrapAssessmentAction extends AnimationAction
{
  public BootstrapAssessmentAction()
  {
    ActionRepository.decorate(this, "BootstrapAsessmentAction");
    setEnabled(false);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
  }
}
