/*
 * Action registered under the fit statistics table view key, decorated through the action
 * repository and enabled as soon as it is constructed.
 */
package se.belbezo.babar.gui.workbench.views.fitting.actions;

import java.awt.event.ActionEvent;

import se.belbezo.facilialib.gui.component.AnimationAction;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class ShowFitStatisticsTableViewAction extends AnimationAction {

	public ShowFitStatisticsTableViewAction() {
		ActionRepository.decorate(this, "ShowFitStatisticsTableViewAction");
		
		this.setEnabled(true);
		
	}	
	@Override
	public void actionPerformed(ActionEvent e) {
		
	}

}
