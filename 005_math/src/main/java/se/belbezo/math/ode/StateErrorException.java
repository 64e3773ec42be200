package se.belbezo.math.ode;

/**
 * A solver failure caused by one state component.
 */
public class StateErrorException extends SolverException {

	private static final long serialVersionUID = 1L;

	/**
	 * Index into the state vector; stored as given, with no range check.
	 */
	private final int stateIndex;

	/**
	 * @param message the message
	 * @param stateIndex the index of the state component that caused the failure
	 */
	public StateErrorException(String message, int stateIndex) {
		super(message);
		this.stateIndex = stateIndex;
	}

	public int getStateIndex() {
		return stateIndex;
	}
}
