package se.belbezo.babar.domain.validation;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.message.SimpleValidationMessage;

import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.model.DataObjectModel;
import se.belbezo.facilialib.util.StringUtil;

/**
 * Checks the names of projects and data objects, adding an error message per fault to the result.
 */
public class NameValidator {

	/**
	 * A project name is not empty and holds only english letters, digits, '-', '+', '_' and
	 * spaces, since it names the project's folder and file.
	 */
	public static void validateProjectName(ValidationResult result, String name) {
		if (StringUtil.isEmpty(name)) {
			result.add(new SimpleValidationMessage("The project name is empty.", Severity.ERROR));
		} else if (!StringUtil.isEnglishAlphaNumericOrSpace(name)) {
			result.add(new SimpleValidationMessage(name + " is not a valid project name. "
					+ "A project name must contain only english letters, numbers, the characters '-', '+', '_' or whitespace.",
					Severity.ERROR));
		}
	}

	/**
	 * A data object's name is not empty, and no other object of the model holding it has it.
	 */
	public static void validateName(ValidationResult result, IDataObject object) {
		String name = object.getName();
		if (StringUtil.isEmpty(name)) {
			result.add(new SimpleValidationMessage("The name is empty.", Severity.ERROR));
		} else if (object.getParent() instanceof DataObjectModel) {
			for (Object other : (DataObjectModel<?>) object.getParent()) {
				// Compared by identity, so the object itself is skipped; names are case-sensitive,
				// so "A" and "a" may coexist. Null entries are skipped.
				if (other != object && other != null && name.equals(((IDataObject) other).getName())) {
					result.add(new SimpleValidationMessage("The name " + name + " is taken, please choose another.",
							Severity.ERROR));
					// One message no matter how many other objects share the name.
					break;
				}
			}
		}
	}
}
