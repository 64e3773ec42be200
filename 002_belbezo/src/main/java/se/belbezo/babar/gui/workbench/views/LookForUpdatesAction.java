/*
 * Animated action that starts disabled and does nothing when performed.
 */
package se.belbezo.babar.gui.workbench.views;

import java.awt.event.ActionEvent;

import se.belbezo.facilialib.gui.component.AnimationAction;

public class LookForUpdatesAction extends AnimationAction{

	public LookForUpdatesAction() {
		this.setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
