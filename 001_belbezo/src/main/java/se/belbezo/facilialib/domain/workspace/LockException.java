package se.belbezo.facilialib.domain.workspace;

/**
 * Thrown when the application lock cannot be taken or released.
 */
public class LockException extends Exception {

	public LockException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, for the stack trace.
	 */
	public LockException(String message, Throwable cause) {
		super(message, cause);
	}
}
