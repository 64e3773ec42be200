/*
 * A BabarException subtype that only passes its message to the superclass.
 */
package se.belbezo.babar.gui.workbench.views.fitting;

import se.belbezo.babarlib.Exceptions.BabarException;

public class InsufficientFitDataException extends BabarException {

	private static final long serialVersionUID = 1L;

	public InsufficientFitDataException(String message) {
		super(message);
	}
}
