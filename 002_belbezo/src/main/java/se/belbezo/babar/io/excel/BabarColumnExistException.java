/*
 * Checked exception for a repeated column name whose localized message joins a fixed text with the
 * name passed in.
 */
package se.belbezo.babar.io.excel;

public class BabarColumnExistException extends Exception {

	private String locMessage;
	
	public BabarColumnExistException(String message) {
		super("Column names must be unique");
		locMessage = message;
	}

	public String getLocalizedMessage() {
		return super.getMessage() + ": " + locMessage;
	}
	
}
