package se.belbezo.facilialib.gui.workbench;

import java.awt.Component;

import javax.swing.Action;

/**
 * The editing tool offers actions and a swing view for editing an object.
 * 
 */
public interface IEditingTool {

	/**
	 * Returns the actions offered by the tool.
	 * 
	 * @return the actions
	 */
	Action[] getActions();

	/**
	 * Sets the value for the editor. Causes the tool to show the value of the
	 * object.
	 * 
	 * @param value
	 *            the current value
	 */
	void setValue(Object value);

	/**
	 * The receiver gets the tool's text input and command constants.
	 */
	public IValueReceiver getReceiver();

	public void setReceiver(IValueReceiver receiver);

	/**
	 * Reads the values of the editor to the data object. The data object is
	 * provided as argument according to a data protocole known to the editor
	 * and application.
	 * 
	 * @param values
	 *            the data object to write the values to.
	 * @param args
	 *            misc. arguments
	 */
	public void readValues(Object values, Object args);

	/**
	 * Returns the swing view for the tool.
	 * 
	 * @return the view
	 */
	public Component getView();

	/**
	 * Notifies the tool that user has requested to display an editing area of a
	 * specific data type. The <code>cls</code> establishes the data type.
	 * 
	 * @param cls
	 *            the data type to be edited
	 */
	void showTool(Class<?> cls);

	/**
	 * Notifies the tool with the currently selected word in the editor.
	 * 
	 * @param text
	 *            the selected word in the editor
	 */
	public void setCurrentWord(final String text);

}
