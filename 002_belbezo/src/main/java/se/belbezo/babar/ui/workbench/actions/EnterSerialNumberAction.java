/*
 * Asks for a serial number in a modal input dialog over the workbench frame and saves the entry as
 * the "serial" string preference.
 */
package se.belbezo.babar.ui.workbench.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import se.belbezo.facilialib.gui.workbench.ActionRepository;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.resources.Resources;

public class EnterSerialNumberAction extends AbstractAction
{
	public EnterSerialNumberAction()
	{
		ActionRepository.decorate(this, "EnterSerialNumberAction");
	}

	public void actionPerformed(ActionEvent e)
	{
		String serial = JOptionPane.showInputDialog(
				Workbench.getFrame(),
				"Enter new serial number",
				"Serial number",
				JOptionPane.QUESTION_MESSAGE);

		// Cancelling or closing the dialog returns null, and the stored preference is left as it
		// was.
		if (serial != null) {
			Resources.putStringPreference("serial", serial);
		}
	}
}
