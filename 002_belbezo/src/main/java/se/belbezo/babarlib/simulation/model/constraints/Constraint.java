package se.belbezo.babarlib.simulation.model.constraints;

/**
 * A named value that a simulation is held to; the subclasses fix the value's type, and a value
 * given with its time keeps that time.
 */
public abstract class Constraint {

	protected String name;
	protected Object value;
	/**
	 * A Double rather than a double, so a constraint made without a time has null here.
	 */
	protected Double time;

	public Constraint(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public Constraint(String name, Object value, double time) {
		this(name, value);
		// The time is boxed into the Double field.
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public Double getTime() {
		return time;
	}
}
