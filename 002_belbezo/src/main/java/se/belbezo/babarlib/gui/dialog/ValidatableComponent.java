package se.belbezo.babarlib.gui.dialog;

/**
 * Allows clients to register objects which are interesting when the validity of
 * the underlying editable data changes.
 */
public interface ValidatableComponent {

	/**
	 * Register interest in changes of the validity of the underlying content.
	 * 
	 * @param listener
	 */
	public void addValidateContentListener(ValidateContentListener listener);

	/**
	 * Fire a change in the component content.
	 * 
	 * @param ve
	 *            - indicate the exact the change which occurred.
	 */
	public void fireValidityChanged(ValidatorEvent ve);
}
