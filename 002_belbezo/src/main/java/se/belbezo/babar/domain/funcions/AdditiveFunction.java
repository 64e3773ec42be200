package se.belbezo.babar.domain.funcions;

import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * An additive function. May have different number of parameters. 
 * 
 
 *
 */
public class AdditiveFunction extends Function {
	/**
	 * Static, so every instance shares this metadata and the last constructed instance sets its
	 * parameter list.
	 */
	private static FunctionMetadata metadata = new FunctionMetadata("Additive", "Additive", new FunctionParameterMetadata[] {
		new FunctionParameterMetadata("a", "a", "Additive parameter")			
	});
	
	public AdditiveFunction(int nPar) {
		// Overwrites the parameter list of the shared metadata, so all existing instances see the
		// new count.
		createMetadata(nPar);
	}

	private void createMetadata(int nPar) {
		// A nPar of zero leaves an empty parameter list; a negative value throws when the array is
		// created.
		FunctionParameterMetadata[] parameterMetaDatas = new FunctionParameterMetadata[nPar];
		for (int i = 0; i<nPar; i++) {
			parameterMetaDatas[i] = new FunctionParameterMetadata("a"+i, "a"+i, "Additive Parameter"); 
		}
		metadata.setParameterMetadata(parameterMetaDatas);
	}

	public AdditiveFunction() {
		this(1);
	}
	
	/**
	 * The key is ignored and the result is the same as evaluating without one.
	 */
	public double[] evaluate(double[] param, double v) {
		return evaluate(param);
	};

	/**
	 * Evaluate function. 
	 * @return a double[1] array with evaluated result
	 */
	public double[] evaluate(double[] param) {
		// An empty param array yields {0}.
		double[] result = new double[] {0};
		
		for (double d : param) {
			result[0] += d;
		}
		
		return result;
	}

	@Override
	public FunctionMetadata getMetadata() {
		return metadata;
	}
}
