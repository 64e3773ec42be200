package se.belbezo.babar.domain.validation;

import com.jgoodies.validation.ValidationResult;

import se.belbezo.facilialib.domain.IValidateable;
import se.belbezo.facilialib.domain.common.IDataObject;

/**
 * Validates the objects of a project and stores the result in each object.
 */
public class ValidationManager {

	private static final ValidationManager instance = new ValidationManager();

	public static ValidationManager getInstance() {
		return instance;
	}

	public void validate(IValidateable target) {
		validate(target, null);
	}

	/**
	 * The context (what the object is edited in) does not change the rules: a data object's name
	 * is checked.
	 */
	public void validate(IValidateable target, Object context) {
		// A fresh result replaces the old one, so messages from an earlier run never linger.
		ValidationResult result = new ValidationResult();
		// Other targets get an empty result, which counts as valid.
		if (target instanceof IDataObject) {
			NameValidator.validateName(result, (IDataObject) target);
		}
		target.setValidationResult(result);
	}
}
