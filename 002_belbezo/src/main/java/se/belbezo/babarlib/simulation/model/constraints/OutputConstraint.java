/*
 * Output constraint that packs a value and a time into one PointInTime stored as the constraint
 * value; both getters unwrap it.
 */
package se.belbezo.babarlib.simulation.model.constraints;

import se.belbezo.babarlib.simulation.model.PointInTime;

public class OutputConstraint extends Constraint{

	
	public OutputConstraint(String name, double value, double time){
		super(name, new PointInTime(value,time));
	}

	@Override
	public Double getValue() {
		return ((PointInTime)super.value).getValue();
	}

	@Override
	public Double getTime() {
		return ((PointInTime)super.value).getTime();
	}

}
