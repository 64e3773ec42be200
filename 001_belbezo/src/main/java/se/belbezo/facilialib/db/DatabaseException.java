package se.belbezo.facilialib.db;

/**
 * A database or database file could not be opened, read or written.
 */
public class DatabaseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept; there is no constructor taking a cause.
	 */
	public DatabaseException(String message) {
		super(message);
	}
}
