package se.belbezo.facilialib.gui.util.dialogs;

/**
 * A text validator algorithm.
 *
 */
public interface TextValidator {

	/**
	 * This method returns true if the contents is semantically valid.
	 * 
	 * @param text
	 *            the contents of a text field
	 * @return true if valid else false
	 */
	boolean isValid(String text);
}
