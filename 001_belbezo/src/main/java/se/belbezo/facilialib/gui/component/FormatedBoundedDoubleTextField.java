/*
 * A bounded double field whose setValue writes the number through an optional DecimalFormat.
 * Without a format it falls back to Double.toString, so 0.5 becomes "0.5"; with the pattern "0.00"
 * it would become "0.50".
 */
package se.belbezo.facilialib.gui.component;

import java.text.DecimalFormat;

public class FormatedBoundedDoubleTextField extends BoundedDoubleTextField {

	private DecimalFormat format;

	public FormatedBoundedDoubleTextField() {
		super();
	}

	public FormatedBoundedDoubleTextField(double min, double max) {
		super(min, max);
	}

	public void setFormat(DecimalFormat format) {
		this.format = format;
	}

	public void setValue(double d) {
		if (format != null) {
			setText(format.format(d));
		} else {
			setText(Double.toString(d));
		}
	}

}
