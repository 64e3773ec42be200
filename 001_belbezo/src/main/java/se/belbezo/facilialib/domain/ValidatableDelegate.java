package se.belbezo.facilialib.domain;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

import java.beans.PropertyChangeSupport;

import se.belbezo.facilialib.domain.common.IModelNode;

/**
 * Holds the validation state for an IValidateable. A change of the result is published as a
 * "validation-result" event through the owner's change support, and an invalidation is passed on
 * to the listener and up to the parent node.
 */
public class ValidatableDelegate {

	public static final String PROPERTY_VALIDATION_RESULT = "validation-result";

	private IModelNode parent;
	private final PropertyChangeSupport changeSupport;
	private ValidationResult validationResult;
	private IValidationListener listener;

	public ValidatableDelegate() {
		// Without change support no event fires; without a parent an invalidation stops at the
		// listener.
		this(null, null);
	}

	public ValidatableDelegate(IModelNode parent, PropertyChangeSupport changeSupport) {
		this.parent = parent;
		this.changeSupport = changeSupport;
	}

	public void setParent(IModelNode parent) {
		this.parent = parent;
	}

	public ValidationResult getValidationResult() {
		return validationResult;
	}

	public Severity getValidationState() {
		return validationResult == null ? null : validationResult.getSeverity();
	}

	public boolean isValidated() {
		return validationResult != null;
	}

	public void setValidationResult(ValidationResult result) {
		ValidationResult old = validationResult;
		validationResult = result;
		// Fires only for a different object; PropertyChangeSupport also skips it when both are
		// non-null and equal.
		if (changeSupport != null && old != result)
			changeSupport.firePropertyChange(PROPERTY_VALIDATION_RESULT, old, result);
	}

	/**
	 * Drops the result; the event fires only if there was one, while the listener and the parent
	 * are told every time.
	 */
	public void invalidate() {
		// The result is dropped before anyone is told, so the listener and parent already see
		// isValidated false.
		setValidationResult(null);
		if (listener != null)
			listener.invalidated(this);
		if (parent != null)
			parent.invalidate();
	}

	public void setValidationListener(IValidationListener listener) {
		this.listener = listener;
	}

	public void removeValidationListener(IValidationListener listener) {
		// Only the listener that is set is removed; any other argument is ignored.
		if (this.listener == listener)
			this.listener = null;
	}
}
