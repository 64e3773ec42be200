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
	 * Per instance, so each instance keeps the parameter list set by its own constructor.
	 */
	private FunctionMetadata metadata = new FunctionMetadata("Additive", "Additive", new FunctionParameterMetadata[] {
		new FunctionParameterMetadata("a", "a", "Additive parameter")			
	});
	
	public AdditiveFunction(int nPar) {
		// Sets the parameter list of this instance's metadata.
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
