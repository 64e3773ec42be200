package se.belbezo.math.ode.solvers.message;

/**
 * Warning that the iteration matrix of a step is singular (to working precision).
 */
public class SingularMatrixWarningMessage implements ISolverMessage {

	private final String matrix;
	private final double time;

	/**
	 * @param matrix the name of the matrix, e.g. "g*M-J"
	 * @param time the time of the step
	 */
	public SingularMatrixWarningMessage(String matrix, double time) {
		this.matrix = matrix;
		this.time = time;
	}

	public String[] getPropertyNames() {
		return new String[] { "Time", "Matrix" };
	}

	public Object[] getProperties() {
		// Order must match getPropertyNames: time first, then matrix name.
		return new Object[] { time, matrix };
	}

	public boolean canMergeWith(ISolverMessage message) {
		// Never merged, so each singular step keeps its own warning.
		return false;
	}

	public void mergeWith(ISolverMessage message) {
	}

	public String getTitle() {
		return "Warning";
	}

	public String getDetails() {
		return "The matrix " + matrix + " is singular to working precision at time " + time
				+ ". The results may be inaccurate.";
	}

	public String toString() {
		return "Warning: " + getDetails();
	}
}
