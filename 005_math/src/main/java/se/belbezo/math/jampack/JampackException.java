package se.belbezo.math.jampack;

/**
 * Failure of a complex matrix operation, e.g. a singular system.
 */
public class JampackException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message names the failure, such as "Singular matrix".
	 */
	public JampackException(String message) {
		super(message);
	}
}
