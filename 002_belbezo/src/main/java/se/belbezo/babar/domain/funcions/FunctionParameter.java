package se.belbezo.babar.domain.funcions;

import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * Metadata and value for a function parameter. Used as argument to external functions
 * 
 * 
 * @param <T> The data type for the parameter
 *
 */
public class FunctionParameter<T> {
	/**
	 * Package visible, so classes in this package can read it directly.
	 */
	FunctionParameterMetadata<T> metadata;
	
	public FunctionParameter(String name, String symbol, String description) {
		// Built raw, so the type parameter T is not checked here.
		metadata = new FunctionParameterMetadata(name, symbol, description);
	}

	/**
	 * Name of function parameter
	 * @return the parameter name
	 */
	public String getName() {
		return metadata.getName();
	}	
}
