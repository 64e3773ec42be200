/*
 * Extends AnimationAction as the action for simulation settings.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import java.awt.event.ActionEvent;

import se.belbezo.facilialib.gui.component.AnimationAction;

public class SimulationSettingsAction extends AnimationAction {
	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
