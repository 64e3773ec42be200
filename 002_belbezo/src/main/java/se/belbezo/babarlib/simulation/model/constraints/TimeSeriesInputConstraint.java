/*
 * Time-series input constraint whose getValue casts the stored value to Double[], throwing
 * ClassCastException otherwise.
 */
package se.belbezo.babarlib.simulation.model.constraints;

public class TimeSeriesInputConstraint extends InputConstraint{

	public TimeSeriesInputConstraint(String name, Object value) {
		super(name, value);
	}
	public Double[] getValue(){
		return (Double[])super.value;
	}

}
