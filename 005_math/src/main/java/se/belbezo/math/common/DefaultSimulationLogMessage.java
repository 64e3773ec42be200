/*
 * Holds one simulation log entry: its message type, text, iteration, batch and solver messages.
 * All are set once in a constructor and read back through the ISimulationLogMessage getters.
 */
package se.belbezo.math.common;

import java.util.List;

import se.belbezo.math.ode.solvers.message.ISolverMessage;

public class DefaultSimulationLogMessage implements ISimulationLogMessage
{
	private final List<ISolverMessage> solverMessages;
	private final int iteration;
	private final String batch;
	private final EMessageType messageType;
	private final String message;

	public DefaultSimulationLogMessage(final EMessageType messageType, final String message)
	{
		// Messages built without a simulation context get iteration -1 and a null batch and
		// solver-message list, so readers of those getters must handle both.
		this(messageType, message, -1, null, null);
	}

	public DefaultSimulationLogMessage(final EMessageType messageType, final String message, final int iteration, final String batch,
			final List<ISolverMessage> solverMessages)
	{
		this.messageType = messageType;
		this.message = message;
		this.iteration = iteration;
		this.batch = batch;
		// The caller's list reference is stored as is, so later changes to that list show through
		// getSolverMessages.
		this.solverMessages = solverMessages;
	}

	@Override
	public List<ISolverMessage> getSolverMessages()
	{
		return solverMessages;
	}

	@Override
	public String getMessage()
	{
		return message;
	}

	@Override
	public int getIteration()
	{
		return iteration;
	}

	@Override
	public String getBatch()
	{
		return batch;
	}

	@Override
	public EMessageType getMessageType()
	{
		return messageType;
	}
	
	
	
}
