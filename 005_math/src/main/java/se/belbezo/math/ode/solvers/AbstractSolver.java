package se.belbezo.math.ode.solvers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import se.belbezo.math.ode.ISolver;
import se.belbezo.math.ode.SolverException;
import se.belbezo.math.ode.solvers.message.ISolverMessage;

/**
 * Base of the solvers: keeps the messages they log and guards the memory their output fills.
 */
public abstract class AbstractSolver implements ISolver, Serializable {

	private static final long serialVersionUID = 1L;

	/** The solver stops when less than this part of the maximum heap is left */
	private static final double MIN_FREE_MEMORY = 0.02;

	private final List<ISolverMessage> solverMessages = new ArrayList<ISolverMessage>();

	public abstract void solve() throws SolverException;

	public abstract String getStatistics();

	public List<ISolverMessage> getSolverMessages() {
		// Returns the live list, so callers see later messages and any change they make to it.
		return solverMessages;
	}

	protected void log(ISolverMessage message) {
		solverMessages.add(message);
	}

	/**
	 * @throws SolverException if the memory is nearly used up, even after a garbage collection
	 */
	protected void checkMemory() throws SolverException {
		if (freeMemory() < MIN_FREE_MEMORY) {
			// Collected garbage counts as free, so the check is repeated before giving up.
			System.gc();
			if (freeMemory() < MIN_FREE_MEMORY) {
				throw new SolverException(getClass().getSimpleName(), "OutOfMemory",
						"Less than " + (int) (100 * MIN_FREE_MEMORY) + "% of the memory is left; the solution takes too much memory.");
			}
		}
	}

	private static double freeMemory() {
		Runtime rt = Runtime.getRuntime();
		// Unclaimed heap plus the free part of the claimed heap. E.g. max 1000 MB, total 600, free
		// 50: (1000 - 600 + 50) / 1000 = 0.45.
		return (double) (rt.maxMemory() - rt.totalMemory() + rt.freeMemory()) / rt.maxMemory();
	}
}
