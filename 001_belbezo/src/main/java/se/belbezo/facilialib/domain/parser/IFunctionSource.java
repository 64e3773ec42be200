/*
 * Resolves a function name to an IFunction, or null when unknown.
 */
package se.belbezo.facilialib.domain.parser;

import se.belbezo.facilialib.domain.common.IFunction;

public interface IFunctionSource {

	IFunction getFunction(String name);
}
