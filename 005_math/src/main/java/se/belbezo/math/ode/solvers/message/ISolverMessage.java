package se.belbezo.math.ode.solvers.message;

/**
 * A message (warning, statistics) logged by a solver.
 */
public interface ISolverMessage {

	/**
	 * @return the labels of the values of getProperties, in the same order
	 */
	String[] getPropertyNames();

	/**
	 * Same length and order as getPropertyNames; the values are boxed.
	 */
	Object[] getProperties();

	/**
	 * @return true if the message can be merged with this one
	 */
	boolean canMergeWith(ISolverMessage message);

	/**
	 * Merges the message into this one.
	 */
	void mergeWith(ISolverMessage message);

	String getTitle();

	String getDetails();
}
