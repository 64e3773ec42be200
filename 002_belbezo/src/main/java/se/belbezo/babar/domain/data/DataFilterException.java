/*
 * Checked exception carrying no message, using only the default constructor.
 */
package se.belbezo.babar.domain.data;

public class DataFilterException extends Exception {
	
}
