/*
 * Holds the seven counters of a RADAU5 solve in the order the constructor takes them and reports
 * them either as labelled properties or as text with one label and count per line. It never merges
 * with another message, so each solve stays a separate entry.
 */
package se.belbezo.math.ode.solvers.message;

/**
 * The statistics of a solve by RADAU5.
 */
public class StatisticsRadau5SolverMessage implements ISolverMessage {

	private static final String[] propertyNames = new String[] {
		"Steps",
		"Successful steps",
		"Failed attempts",
		"Function evaluations",
		"Partial derivatives",
		"LU decompositions",
		"Solutions of linear systems"
	};

	/**
	 * Counts in the same order as propertyNames, fixed at construction, so index i is labelled
	 * propertyNames[i].
	 */
	private final int[] statistics;

	public StatisticsRadau5SolverMessage(int nsteps, int naccpt, int nfailed, int nfevals, int npds, int ndecomps, int nsolves) {
		statistics = new int[] { nsteps, naccpt, nfailed, nfevals, npds, ndecomps, nsolves };
	}

	public String[] getPropertyNames() {
		return propertyNames;
	}

	public Object[] getProperties() {
		// Boxes each count into a new array on every call, so callers cannot change the stored
		// counts through it.
		Object[] properties = new Object[statistics.length];
		for (int i = 0; i < statistics.length; i++) {
			properties[i] = statistics[i];
		}
		return properties;
	}

	public boolean canMergeWith(ISolverMessage message) {
		return false;
	}

	public void mergeWith(ISolverMessage message) {
	}

	public String getTitle() {
		return "Statistics";
	}

	public String getDetails() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < statistics.length; i++) {
			// Each line is the label, a colon and the count, e.g. Steps: 12, and every line, the
			// last included, ends in a newline.
			sb.append(propertyNames[i]).append(": ").append(statistics[i]).append("\n");
		}
		return sb.toString();
	}

	public String toString() {
		return getDetails();
	}
}
