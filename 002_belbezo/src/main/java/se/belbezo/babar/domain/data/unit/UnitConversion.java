/*
 * A linear conversion from one unit to another, using a multiplying factor that convert applies to
 * a value. The name reads "from * factor = to", for example "g * 1000.0 = mg".
 */
package se.belbezo.babar.domain.data.unit;

import se.belbezo.facilialib.domain.common.DefaultDataObject;

public class UnitConversion extends DefaultDataObject {
	
	private Unit from, to;
	private double scale = 1;

	public UnitConversion(Unit from, Unit to, double scale) {
		// Note the argument order: createName takes to before from.
		super(createName(to, from, scale));
		this.from = from;
		this.to = to;
		this.scale = scale;
	}

	public Unit getFrom() {
		return from;
	}

	public Unit getTo() {
		return to;
	}

	public String toString() {
		String name = getName();
		if (name == null || name.trim().isEmpty()) {
			return createName(to, from, scale);
		} else {
			return ""+name+": " + createName(to, from, scale);
		}
	}
	
	public Double getFactor() {
		return scale;
	}

	private static String createName(Unit to, Unit from, double scale) {
		String factor = from.toString();
		// scale equals its own square only for 0 and 1, so the factor is left out in those cases.
		// A scale of 1 gives "g = g".
		if (scale != scale * scale) {
			factor += " * " + scale;
		}
		return factor + " = " + to;
	}

	public double convert(double value) {
		return value * scale;	
	}
}
