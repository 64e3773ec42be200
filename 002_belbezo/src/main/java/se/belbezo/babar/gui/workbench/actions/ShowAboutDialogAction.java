/*
 * A menu action set up from the action repository under the "ShowAboutDialogAction" key. It calls
 * the static AboutDialog.showDialog each time it is invoked.
 */
package se.belbezo.babar.gui.workbench.actions;

import java.awt.event.ActionEvent;

import se.belbezo.babar.gui.workbench.dialog.about.AboutDialog;
import se.belbezo.facilialib.gui.component.AnimationAction;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class ShowAboutDialogAction extends AnimationAction {

    public ShowAboutDialogAction() {
        ActionRepository.decorate(this, "ShowAboutDialogAction");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AboutDialog.showDialog();
    }

}
