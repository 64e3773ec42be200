/*
 * Asks the SettingsDialog instance, created on first use, to show its project page. The call
 * returns once that modal dialog is hidden.
 */
package se.belbezo.babar.gui.workbench;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the project settings page.
 *
 */
public class EditProjectAction
	extends AbstractAction {

	public EditProjectAction() {
		super("Project Properties...");

	}

	public void actionPerformed(ActionEvent e) {

		SettingsDialog.getInstance().openProjectSettings();
	}
}
