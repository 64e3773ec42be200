package se.belbezo.babar.gui.component;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.jdesktop.swingx.renderer.StringValue;

/**
 * Shows numbers with a fixed number of decimals, in scientific notation (1.23E-4) or plain
 * (0.00012). Values that are not numbers are shown as their string.
 */
public class ScientificStringValue implements StringValue {

	private final DecimalFormat format;

	public ScientificStringValue(boolean scientific, int decimals) {
		// For decimals 3 and scientific the pattern is "0.000E0", giving 1.230E-4 for 0.000123;
		// decimals 0 gives "0" or "0E0".
		StringBuilder pattern = new StringBuilder("0");
		if (decimals > 0) {
			pattern.append('.');
			for (int i = 0; i < decimals; i++) {
				pattern.append('0');
			}
		}
		if (scientific) {
			pattern.append("E0");
		}
		// English symbols keep '.' as the decimal separator whatever the default locale is.
		format = new DecimalFormat(pattern.toString(), new DecimalFormatSymbols(Locale.ENGLISH));
	}

	public String getString(Object value) {
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			// Written as Java writes them ("NaN", "Infinity") rather than with the format's
			// symbols.
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				return String.valueOf(d);
			}
			return format.format(d);
		}
		return value == null ? "" : value.toString();
	}
}
