/*
 * Wraps a JGoodies validation message with the object it was raised for, so handlers can relate
 * the message to a value; toString returns the formatted text.
 */
package se.belbezo.facilialib.domain.validation;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.message.AbstractValidationMessage;

public class SourceValidationMessage extends AbstractValidationMessage {
	private final Object source;
	public SourceValidationMessage(Object source, Severity severity, String text) {
		super(text, severity);
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

	public String toString() {
		return formattedText();
	}
}
