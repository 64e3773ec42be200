/*
 * Checked exception whose single constructor passes its message to Exception.
 */
package se.belbezo.babar.domain.data;

public class InvalidDistributionException extends Exception {
	
	public InvalidDistributionException(String message) {
		super(message);
	}
	
}
