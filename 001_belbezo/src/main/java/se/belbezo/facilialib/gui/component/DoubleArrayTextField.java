package se.belbezo.facilialib.gui.component;

import se.belbezo.facilialib.util.StringUtil;

/**
 * Text field that is valid when its text parses as a list of doubles. Blank text counts as valid.
 */
public class DoubleArrayTextField extends VerifiedTextField {

	public DoubleArrayTextField() {
		super();
		// Validates right away so the field's state matches its initial empty text.
		validateContent();
	}

	public void setValue(double[] value) {
		String text = StringUtil.toString(value);
		setText(text);
	}

	@Override
	public void validateContent() {
		setContentValid(getValue() != null);
	}

	/**
	 * @return the parsed values, an empty array for blank text, or null if the
	 *         text cannot be parsed
	 */
	public double[] getValue() {
		String s = getText().trim();

		if (s.length() == 0) {
			return new double[0];
		}

		double[] d = null;

		try {
			d = StringUtil.parseDoubleArray(s);
		} catch (NumberFormatException e) {
		}

		return d;
	}

}
