package se.belbezo.facilialib.gui.util.dialogs;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class CommonDialogs {

	/**
	 * Prompts the user for a value.
	 * 
	 * @param parent
	 *            the dialog's parent
	 * @param name
	 *            initial value
	 * @param title
	 *            dialog title
	 * @param message
	 *            user message
	 * @return the value the user entered or null if the user clicked cancel
	 */
	public static String showInputDialog(Frame parent, String name,
			String title, String message) {
		// JOptionPane returns null on cancel or close, so the initial value is replaced by null
		// rather than kept.
		name = (String) JOptionPane.showInputDialog(parent, message, title,
				JOptionPane.QUESTION_MESSAGE, null, null, name);
		return name;
	}
}
