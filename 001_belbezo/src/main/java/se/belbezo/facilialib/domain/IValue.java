package se.belbezo.facilialib.domain;

/**
 * A value entered as text, kept in the form the user wrote it.
 */
public interface IValue {

	/**
	 * The text exactly as entered, before any parsing.
	 */
	String getUnparsedString();
}
