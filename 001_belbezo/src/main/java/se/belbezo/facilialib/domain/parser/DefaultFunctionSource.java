package se.belbezo.facilialib.domain.parser;

import se.belbezo.facilialib.domain.common.IFunction;

/**
 * Default implementation of {@link IFunctionSource} that does not identify any
 * functions.
 */
public class DefaultFunctionSource implements IFunctionSource {

	/**
	 * Never returns null; every name becomes an UnidentifiedFunction placeholder.
	 */
	@Override
	public IFunction getFunction(String name) {
		return new UnidentifiedFunction(name);
	}

}
