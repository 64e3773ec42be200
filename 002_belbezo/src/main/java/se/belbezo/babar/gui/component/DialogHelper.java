package se.belbezo.babar.gui.component;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Small dialogs shared by the views.
 */
public class DialogHelper {

	/**
	 * Asks whether the named object(s) may be removed; true only for Yes.
	 */
	public static boolean showConfirmRemove(Component parent, String what) {
		int answer = JOptionPane.showConfirmDialog(parent, "Do you want to remove " + what + "?",
				"Remove", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Closing the dialog returns CLOSED_OPTION, which counts as No.
		return answer == JOptionPane.YES_OPTION;
	}
}
