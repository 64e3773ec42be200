/*
 * Input constraint that passes either any value, or a scalar with a time, on to Constraint.
 */
package se.belbezo.babarlib.simulation.model.constraints;

public class InputConstraint extends Constraint{
	public InputConstraint(String name, Object value){
		super(name, value);
	}
	public InputConstraint(String name, Double value, double time){
		super(name, value, time);
	}
}
