/*
 * Animation action configured through ActionRepository.decorate under the key
 * ShowBayesianViewAction, and enabled explicitly when constructed.
 */
package se.belbezo.babar.gui.workbench;

import java.awt.event.ActionEvent;

import se.belbezo.facilialib.gui.component.AnimationAction;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class ShowBayesianViewAction extends AnimationAction {

    public ShowBayesianViewAction (){

        ActionRepository.decorate(this, "ShowBayesianViewAction");

        this.setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {

    }
}
