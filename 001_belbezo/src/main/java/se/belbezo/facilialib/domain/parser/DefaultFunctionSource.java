package se.belbezo.facilialib.domain.parser;

import se.belbezo.facilialib.domain.common.IFunction;

/**
 * Default implementation of {@link IFunctionSource} that does not identify any
 * functions.
 */
public class DefaultFunctionSource implements IFunctionSource {

	/**
	 * Always null, so a name followed by '(' becomes an UnidentifiedFunction in ValueIterator and
	 * any other name stays a reference.
	 */
	@Override
	public IFunction getFunction(String name) {
		return null;
	}

}
