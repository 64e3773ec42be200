package se.belbezo.babar.domain.funcions;

/**
 * Base class for constraints of a function parameter. 
 * 
 * 
 *
 */
public class FunctionParameterConstraint {
	

	
}
