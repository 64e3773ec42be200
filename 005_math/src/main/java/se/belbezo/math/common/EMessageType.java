package se.belbezo.math.common;

/**
 * The kind of a simulation log message.
 */
public enum EMessageType {
	/**
	 * Messages of this kind are informational only.
	 */
	INFO,
	WARNING,
	ERROR
}
