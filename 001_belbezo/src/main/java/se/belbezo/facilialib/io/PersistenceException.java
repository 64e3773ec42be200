package se.belbezo.facilialib.io;

/**
 * Thrown when an object cannot be read from or written to its stored form.
 */
public class PersistenceException extends Exception {

	/**
	 * For faults found here, with no underlying exception.
	 */
	public PersistenceException(String message) {
		super(message);
	}

	/**
	 * Wraps a library exception.
	 */
	public PersistenceException(Throwable cause) {
		super(cause);
	}
}
