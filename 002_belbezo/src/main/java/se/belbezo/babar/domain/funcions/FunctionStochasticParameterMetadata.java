package se.belbezo.babar.domain.funcions;

import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * Metadata for a stochastic parameter in a function. 
 * Stochastic parameters are values that can be optimized/fitted and
 * must always be of the double[] type in a function. 
 * 
 * @param <T> Type for the paramater value
 * 
 *
 */
public class FunctionStochasticParameterMetadata<T> extends FunctionParameterMetadata<T> {

	/**
	 * The kind of a parameter is told apart by this class alone, compared exactly in Function.
	 */
	public FunctionStochasticParameterMetadata(String name, String symbol, String description) {
		super(name, symbol, description);
	}

}
