/*
 * Models a named time value whose name is set to Double.toString of the value by both constructors
 * and by setValue.
 */
package se.belbezo.facilialib.domain.common;

public class DefaultTimePoint extends DefaultNamedObject implements ITimePoint {

	private double value;

	public DefaultTimePoint(double value) {
		super(Double.toString(value));
		this.value = value;
	}

	public DefaultTimePoint(String time) {
		// Throws NumberFormatException when the text is not a number.
		this(Double.parseDouble(time));
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
		setName(Double.toString(value));

	}

}
