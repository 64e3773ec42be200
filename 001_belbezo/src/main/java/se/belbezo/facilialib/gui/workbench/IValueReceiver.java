package se.belbezo.facilialib.gui.workbench;

import java.awt.event.KeyEvent;

/**
 * Receiver interface for receiving text input from editing tools like
 * soft-keyboards. Typically it is a text field that receives input based on user
 * interaction with a soft keyboard.
 */
public interface IValueReceiver {

	/**
	 * Notifies the the receiver of a possible value. The value may be actual
	 * text or special action commands constants supported by the editor
	 * interface @see {@link IEditorConstants}
	 * 
	 * @param source
	 *            the tool issuing the input
	 * @param data
	 *            the command
	 */
	void valueReceived(Object source, Object data);

	/**
	 * Receives a key related event. Usually delegated from a tool or a parent
	 * GUI.
	 * 
	 * @param e
	 *            the key event
	 */
	void keyReceived(KeyEvent e);

}
