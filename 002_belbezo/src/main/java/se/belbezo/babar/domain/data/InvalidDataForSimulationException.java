/*
 * Checked exception that hands its message straight to Exception's constructor.
 */
package se.belbezo.babar.domain.data;

public class InvalidDataForSimulationException extends Exception {

	public InvalidDataForSimulationException(String message) {
		super(message);
	}

}
