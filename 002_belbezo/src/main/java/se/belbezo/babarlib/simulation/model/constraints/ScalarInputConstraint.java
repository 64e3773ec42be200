/*
 * Scalar input constraint; the double constructor boxes its argument, and getValue casts the
 * stored value to Double.
 */
package se.belbezo.babarlib.simulation.model.constraints;

public class ScalarInputConstraint extends InputConstraint{

	public ScalarInputConstraint(String name, double value) {
		super(name, value);
	}
	public ScalarInputConstraint(String name, Double value, double time) {
		super(name, value, time);
	}
	public Double getValue(){
		return (Double)super.getValue();
	}

}
