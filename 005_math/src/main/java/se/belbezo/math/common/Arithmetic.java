package se.belbezo.math.common;

/**
 * Arithmetic functions (factorial, binomial coefficient, ...), those of Colt's
 * cern.jet.math.Arithmetic.
 */
public class Arithmetic extends cern.jet.math.Arithmetic {

	/**
	 * Only the static methods are meant to be used, so no instances are made.
	 */
	private Arithmetic() {
	}
}
