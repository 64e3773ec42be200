package se.belbezo.babarlib.gui.dialog;

/**
 * Defines an interface for objects which are interested when the validity of
 * some data has changed.
 * 
 */
public interface ValidateContentListener {
	/**
	 * Called when validity changes
	 * 
	 * @param isValid
	 *            - true if no errors are found.
	 */
	public void validityChanged(boolean isValid);
}
