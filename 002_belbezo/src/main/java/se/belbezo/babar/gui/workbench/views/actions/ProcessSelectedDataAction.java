/*
 * Action decorated from ActionRepository under key ProcessSelectedDataAction and left enabled; its
 * actionPerformed is empty, so invoking it changes nothing.
 */
package se.belbezo.babar.gui.workbench.views.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class ProcessSelectedDataAction extends AbstractAction
{
  public ProcessSelectedDataAction()
  {
    ActionRepository.decorate(this, "ProcessSelectedDataAction");
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
  }
}
