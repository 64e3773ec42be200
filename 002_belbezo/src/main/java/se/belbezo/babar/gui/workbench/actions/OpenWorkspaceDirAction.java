/*
 * Opens the workspace home directory by launching explorer.exe with its absolute path. Any
 * failure, such as the program not being found, is only printed.
 */
package se.belbezo.babar.gui.workbench.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import se.belbezo.facilialib.domain.workspace.Workspace;

public class OpenWorkspaceDirAction extends AbstractAction {

	public OpenWorkspaceDirAction() {
		super("Open workspace dir");
	}

	public void actionPerformed(ActionEvent e) {
		try {
			File workspaceHome = Workspace.getWorkspace().getWorkspacePersistence().getWorkspaceHome();
			// The array form passes the path as one argument even when it contains spaces.
			Runtime.getRuntime().exec(
					new String[] { "explorer.exe", workspaceHome.getAbsolutePath() });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
