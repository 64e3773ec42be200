/*
 * Metadata for a double[] function variable, flagged as input or output; Function can leave the
 * output ones out of its variable list.
 */
package se.belbezo.babar.domain.funcions;

import se.belbezo.math.common.FunctionParameterMetadata;

public class FunctionVariableMetadata extends FunctionParameterMetadata<double[]> {
	private boolean isOutput;

	public FunctionVariableMetadata(String name, String symbol, String description) {
		this(name, symbol, description, false);
	}

	public FunctionVariableMetadata(String name, String symbol, String description, boolean isOutput) {
		super(name, symbol, description);
		this.isOutput = isOutput;
	}

	public boolean isOutput() {
		return isOutput;
	}
}
