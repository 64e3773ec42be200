package se.belbezo.facilialib.domain;

/**
 * Told when a validateable object loses its validation result, so that it can be validated again.
 */
public interface IValidationListener {

	/**
	 * The delegate passes itself as source, not the object it serves.
	 */
	void invalidated(Object source);
}
