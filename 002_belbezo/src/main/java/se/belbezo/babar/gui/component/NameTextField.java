package se.belbezo.babar.gui.component;

import se.belbezo.facilialib.gui.component.VerifiedTextField;

/**
 * Text field for the name of an object: a blank name is marked invalid. Subclasses add their own
 * rules (a name that must be unique, a project that must be found by it) on top of this check.
 */
public class NameTextField extends VerifiedTextField {

	@Override
	protected void validateContent() {
		// Spaces alone count as blank; the text itself is not trimmed.
		setContentValid(!getText().trim().isEmpty());
	}
}
