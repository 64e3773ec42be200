/*
 * Toolbar action that opens the help dialog for the class given at construction; AbstractView
 * passes the concrete view's class, so each view shows its own help.
 */
package se.belbezo.babar.gui.views;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.belbezo.babar.ui.workbench.help.HelpSystem;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class HelpAction extends AbstractAction {
  private final Class<?> clazz;

  public HelpAction(Class<?> clazz) {
    super();
    ActionRepository.decorate(this, "HelpAction");
    this.clazz = clazz;
  }

  public void actionPerformed(ActionEvent e) {
    HelpSystem.getInstance().showDialog(clazz);
  }

}
