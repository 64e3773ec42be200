/*
 * Parses text as a Double, giving null for null or unparsable input; only non-null values count as
 * valid.
 */
package se.belbezo.facilialib.domain.parser;

public class DoubleParser implements IValueParser<Double> {

	@Override
	public Double parse(String asString) {
		Double d = null;
		if (asString != null) {
			try {
				d = Double.parseDouble(asString);
			} catch (Exception e) {
				d = null;
			}
		}
		return d;
	}

	@Override
	public boolean isValid(Double value) {
		return value != null;
	}

}
