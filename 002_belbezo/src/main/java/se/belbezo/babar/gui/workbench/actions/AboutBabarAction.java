/*
 * A menu action set up from the action repository under the "AboutBabarAction" key. It starts
 * disabled, and its handler does nothing when invoked.
 */
package se.belbezo.babar.gui.workbench.actions;

import java.awt.event.ActionEvent;

import se.belbezo.facilialib.gui.component.AnimationAction;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class AboutBabarAction extends AnimationAction {

    public AboutBabarAction() {
        ActionRepository.decorate(this, "AboutBabarAction");
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

}
