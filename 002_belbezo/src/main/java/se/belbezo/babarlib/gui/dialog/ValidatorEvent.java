/*
 * Carries a validity flag, and only isValid can be read back; the one-argument constructor leaves
 * the source and value null.
 */
package se.belbezo.babarlib.gui.dialog;

/**
 * A trigger event for validators
 */
public class ValidatorEvent {
	private Object src;

	private Object value;

	private boolean isValid;

	public ValidatorEvent(Object src, boolean isValid, Object value) {
		this.src = src;
		this.value = value;
		this.isValid = isValid;
	}

	public ValidatorEvent(boolean isValid) {
		this.isValid = isValid;
	}

	public boolean isValid() {
		return isValid;
	}
}
