package se.belbezo.facilialib.simulation;

/**
 * Lifecycle states of a simulation; IDLE covers both never started and fully finished, so it alone
 * cannot tell the two apart.
 */
public enum ESimState {
	/** Generating the internal model */
	BUILDING_MODEL,
	/** Internal parameter processing */
	PARAMETER_PROCESSING,
	/** Pre processing the model */
	PRE_PROCESSING,
	/** Running the actual simulation */
	RUNNING,
	/** Paused the execution but is not unloaded */
	PAUSED,
	/** Idle i.e fully finished or never started */
	IDLE,
	/** Connecting to a simulation engine */
	CONNECTING,
	/** Running post process analyzes and exporting plots */
	POST_PROCESSING,
	/** Running calibration/optimization */
	OPTIMIZING,
	/** Generating updated model from meta model */
	EXPORTING_MODEL
}
