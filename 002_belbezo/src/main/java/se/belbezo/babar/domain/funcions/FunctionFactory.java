package se.belbezo.babar.domain.funcions;

/**
 * Factory for creating external functions. Possible functions are enumerated
 * in <code>EFunctionType</code>
 * 
 * @see EFunctionType
 * 
 *
 */
public class FunctionFactory {
	/**
	 * A null type throws when the switch runs.
	 */
	public static Function createFunction(EFunctionType type) {
		switch (type) {
		case ADDITIVE:
			return new AdditiveFunction();
		case LINEAR:
			// Three coefficients give parameters a0..a2 and variables x1, x2.
			return new LinearFunction(3);
		}
		// Reached only for a type with no case above.
		return null;
		
	}
}
