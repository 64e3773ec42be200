package se.belbezo.facilialib.gui.event;

import java.util.EventObject;
import java.util.List;

import se.belbezo.facilialib.simulation.ESimState;
import se.belbezo.facilialib.util.StringUtil;
import se.belbezo.math.common.ISimulationLogMessage;

/**
 * Simulation event which contains information about the current state of the 
 * simulation.
 * <p>
 * Event contains a message string and the logging in the form of a list of 
 * simulation logging messages. Multiple messages are joined with line breaks.
 * 
 */
@SuppressWarnings("serial")
public class SimulationEvent extends EventObject {

	/**
	 * Simulation event type enumeration.
	 * 
	 */
	public enum Type{
		BUILDING_MODEL,
		PARAMETER_PROCESSING,
		PRE_PROCESSING,
		POST_PROCESSING,
		OPTIMIZING,
		EXPORTING_MODEL,
		PRE_SIMULATION,
		SIMULATION_STARTED,
		SIMULATION_PAUSED,
		SIMULATION_CONTINUED,
		SIMULATION_PROGRESSED,
		SIMULATION_ABORTED,
		SIMULATION_FAILED,
		ODE_SOLVING,
		ODE_SOLVING_COMPLETE,
		POST_SIMULATION,
		SIMULATION_COMPLETE,
		BUILDING_MODEL_COMPLETE,
		PARAMETER_PROCESSING_COMPLETE,
		PRE_PROCESSING_COMPLETE,
		POST_PROCESSING_COMPLETE,
		OPTIMIZATION_COMPLETE,
		OPTIMIZATION_PROGRESSED,
		EXPORTING_MODEL_COMPLETE,
		ERROR,
		CONNECTING,
		CONNECTED
	}
	
	private final SimulationEvent.Type type;
	private String message;
	private final long timeStamp;
	private final ESimState state;
	private List<ISimulationLogMessage> log;
	private final int progress;
	
	public SimulationEvent(Object source, SimulationEvent.Type type) {
		// The cast selects the varargs overload with a null array, so the message is null.
		this(source, type, null, (String[])null);
	}
	
	/**
	 * Constructor that initializes the event with the given messages.
	 * <p>Timestamp will be set.
	 *
	 * @param source
	 * @param type
	 * @param messages
	 */
	public SimulationEvent(Object source, SimulationEvent.Type type, String... messages) {
		this(source, type, null, messages);
	}
	
	public List<ISimulationLogMessage> getLog(){
		return log;
	}
	
	/**
	 * Constructor that initializes the event with the given messages.
	 * <p>Timestamp will be set.
	 *
	 * @param source
	 * @param type
	 * @param state
	 * @param messages
	 */
	public SimulationEvent(Object source, SimulationEvent.Type type, ESimState state, String... messages) {
		// Progress defaults to 0 when none is given.
		this(source, type, state, 0, messages);
	}
	
	public SimulationEvent(Object source, SimulationEvent.Type type,  ESimState state, int progress, String... messages) {
		// No log list by default; getLog then returns null.
		this(source, type, state, progress, null, messages);
	}

	/**
	 * Constructor that initializes the event with the given messages.
	 * 
	 * @param source
	 * @param type
	 * @param state
	 * @param progress
	 * @param log
	 * @param messages
	 */
	public SimulationEvent(Object source, SimulationEvent.Type type,  ESimState state, int progress, List<ISimulationLogMessage> log, String... messages) {
		super(source);
		this.log = log;
		this.type = type;
		// The message stays null when there are no messages or the first is null. Later null
		// entries are appended as the text "null", e.g. {"a", null} gives "a\nnull".
		if (messages != null && messages.length > 0 && messages[0] != null) {
			StringBuffer m = new StringBuffer(messages[0]);
			for (int i = 1; i < messages.length; i++) {
				m.append('\n').append(messages[i]);
			}
			this.message = m.toString();
		}
		else {
			this.message = null;
		}
		this.state = state;
		this.progress = progress;
		// Time of construction, not of delivery; listeners on the event queue see this earlier
		// time.
		this.timeStamp = System.currentTimeMillis();
	}

	/**
	 * Returns the event message.
	 * 
	 * @return message
	 */
	public String getMessage() {
		return message;
	}
	
	public long getTimeStamp() {
		return timeStamp;
	}
	
	public String getTimeString(){
		return StringUtil.getFormattedTime(timeStamp);
	}

	public Type getType() {
		return type;
	}

	@Override
	public String toString(){
		// Prints "null" for the message when no messages were given.
		return type+" "+message+" "+getTimeString();
	}

	public ESimState getState() {
		return state;
	}

	public int getProgress() {
		return progress;
	}
}
