package se.belbezo.babar.gui.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A blank name is marked invalid as it is typed, and a name makes the field valid again.
 */
public class NameTextFieldTest {

	@Test
	public void aBlankNameIsMarkedInvalid() {
		NameTextField field = new NameTextField();
		field.setText("Project");
		assertTrue(field.isContentValid());
		// Whitespace alone counts as blank, not as a name.
		field.setText("   ");
		assertFalse(field.isContentValid());
		// Validity is checked again on every change of text, so it does not stay invalid once set.
		field.setText("Project 2");
		assertTrue(field.isContentValid());
	}
}
