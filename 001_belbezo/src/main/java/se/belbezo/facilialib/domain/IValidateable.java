package se.belbezo.facilialib.domain;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

/**
 * An object that holds the result of its last validation. Any change invalidates it, which drops
 * the result and tells the validation listener.
 */
public interface IValidateable {

	ValidationResult getValidationResult();

	/**
	 * The severity of the held result, or null while the object is not validated.
	 */
	Severity getValidationState();

	void invalidate();

	boolean isValidated();

	/**
	 * Setting null drops the result like invalidate, but the delegate then tells no listener or
	 * parent.
	 */
	void setValidationResult(ValidationResult result);

	/**
	 * Set, not add: a second listener replaces the first.
	 */
	void setValidationListener(IValidationListener listener);

	void removeValidationListener(IValidationListener listener);
}
