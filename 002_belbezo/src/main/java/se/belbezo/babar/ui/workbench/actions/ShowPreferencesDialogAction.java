/*
 * Swing action set up by ActionRepository under the key ShowPreferencesDialogAction; its
 * actionPerformed body is empty, so firing it has no effect.
 */
package se.belbezo.babar.ui.workbench.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class ShowPreferencesDialogAction extends AbstractAction
{
	public ShowPreferencesDialogAction()
	{
		ActionRepository.decorate(this, "ShowPreferencesDialogAction");
	}

	public void actionPerformed(ActionEvent e)
	{
	}
}
