/*
 * Action decorated from ActionRepository under key ShowFittingViewAction and explicitly enabled;
 * actionPerformed has an empty body, so it runs nothing of its own.
 */
package se.belbezo.babar.gui.workbench.views.actions;

import java.awt.event.ActionEvent;

import se.belbezo.facilialib.gui.component.AnimationAction;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class ShowFittingViewAction extends AnimationAction
{
  public ShowFittingViewAction()
  {
    ActionRepository.decorate(this, "ShowFittingViewAction");
    setEnabled(true);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
  }
}
