/*
 * Swing action set up by ActionRepository under its key; each time it fires, it opens a new modal
 * UpdateDialog over the workbench frame, which starts scanning for updates before it is shown.
 */
package se.belbezo.babar.ui.workbench.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.belbezo.babar.ui.workbench.dialogs.UpdateDialog;
import se.belbezo.facilialib.gui.workbench.ActionRepository;
import se.belbezo.facilialib.gui.workbench.Workbench;

public class UpdateAction extends AbstractAction
{
	public UpdateAction()
	{
		ActionRepository.decorate(this, "UpdateAction");
	}

	public void actionPerformed(ActionEvent e)
	{
		new UpdateDialog(Workbench.getFrame()).showDialog();
	}
}
