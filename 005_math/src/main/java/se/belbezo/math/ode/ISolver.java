package se.belbezo.math.ode;

import java.util.List;

import se.belbezo.math.ode.solvers.message.ISolverMessage;

/**
 * A solver of ordinary differential equations.
 */
public interface ISolver {

	/**
	 * Integrates over the time span, writing the solution to the writer.
	 */
	void solve() throws SolverException;

	/**
	 * @return the statistics of the last solve, one line per figure
	 */
	String getStatistics();

	/**
	 * @return the messages (warnings, statistics) logged by the solver
	 */
	List<ISolverMessage> getSolverMessages();
}
