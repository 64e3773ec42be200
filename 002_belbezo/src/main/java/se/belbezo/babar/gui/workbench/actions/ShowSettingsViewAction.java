/*
 * A menu action set up from the action repository under the "ShowSettingsViewAction" key. It
 * fetches the dialog from SettingsDialog.getInstance and opens it on each invocation.
 */
package se.belbezo.babar.gui.workbench.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.belbezo.babar.gui.workbench.SettingsDialog;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class ShowSettingsViewAction extends AbstractAction {

    public ShowSettingsViewAction() {
        ActionRepository.decorate(this, "ShowSettingsViewAction");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SettingsDialog.getInstance().open();
    }
}
