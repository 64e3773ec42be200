/*
 * Metadata for a function output holding a double[]; Function lists these by exact class.
 */
package se.belbezo.babar.domain.funcions;

import se.belbezo.math.common.FunctionParameterMetadata;

public class FunctionOutputMetadata extends FunctionParameterMetadata<double[]> {
	public FunctionOutputMetadata(String name, String symbol, String description) {
		super(name, symbol, description);
	}
}
