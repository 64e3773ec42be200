package se.belbezo.babar.domain.datatransfer;

/**
 * Thrown during transfer operations of data to/from docking application. Indicates 
 * that transfer could not be performed.
 * 
 *
 */
public class TransferException extends Exception {
	/**
	 * Wraps the cause so callers can still reach the underlying exception through getCause.
	 */
	public TransferException(Exception e) {
		super(e);
	}

	/**
	 * Carries only a message, with no underlying cause.
	 */
	public TransferException(String string) {
		super(string);
	}
}
