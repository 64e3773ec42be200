package se.belbezo.babar.domain.funcions;

/**
 * Type of function. 
 * 
 
 * <li>Additive: additive function
 * <li>Linear: a linear model 
 *
 */
public enum EFunctionType {
	/**
	 * getValues returns these in the same order.
	 */
	ADDITIVE, LINEAR;

	/**
	 * Get all values
	 * @return all function types
	 */
	public static EFunctionType[] getValues() {
		// Returns a new array on each call, so callers may modify it freely.
		return new EFunctionType[] {ADDITIVE, LINEAR};
	}
	
}
