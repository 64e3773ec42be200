package se.belbezo.math.common;

public class SimulationException extends Exception {
	public enum ErrorCode {
		/**
		 * The only code defined. Exceptions made with the message-only constructor carry a null
		 * code.
		 */
		ABORTED
	}

	private ErrorCode errorCode;

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	/**
	 * Creates an empty simulation exception 
	 */
	public SimulationException() {
	}

	/**
	 * Creates a simulation exception with a detailed message and no error code.
	 * 
	 * @param msg the error message
	 */
	public SimulationException(String msg) {
		// The code is null.
		this(null, msg);
	}
	
	/**
	 * Creates a simulation exception with a specified error code and a
	 * more detailed message.
	 * 
	 * @param code the error code
	 * @param msg the error message
	 */
	public SimulationException(ErrorCode code, String msg) {
		super(msg);
		errorCode = code;
	}

}
