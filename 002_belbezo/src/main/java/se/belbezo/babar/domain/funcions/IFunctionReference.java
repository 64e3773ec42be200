package se.belbezo.babar.domain.funcions;

/**
 * Reference to a function. 
 * 
 * 
 *
 */
public interface IFunctionReference {

	
}
