package se.belbezo.math.common;

import java.util.List;

import se.belbezo.math.ode.solvers.message.ISolverMessage;

/**
 * A message in the log of a simulation, with the solver messages behind it.
 */
public interface ISimulationLogMessage {

	/**
	 * The solver messages that lie behind this log message.
	 */
	List<ISolverMessage> getSolverMessages();

	String getMessage();

	/** @return the iteration, -1 if none */
	int getIteration();

	String getBatch();

	EMessageType getMessageType();
}
