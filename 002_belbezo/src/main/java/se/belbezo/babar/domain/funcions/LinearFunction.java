package se.belbezo.babar.domain.funcions;

import java.util.ArrayList;
import java.util.HashMap;

import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * A linear function. May have different number of parameters. 
 * 
 *
 */
public class LinearFunction extends Function {
	
	/**
	 * The linear function model metadata. 
	 */
	public FunctionMetadata linearFunctionMetadata =
		new FunctionMetadata("linearfunction", "LinearFunction", se.belbezo.math.common.EFunctionType.GENERAL ,
				"A linear model with expression \ny = a + b*x1 + c*x2 + ... + eps,\n" +
				"where eps a,b,c.. are coefficinents, " +
				"x1,x2... variables and eps the model error." ,
			new FunctionParameterMetadata[] {
			new FunctionStochasticParameterMetadata("a", "a", "Coefficient")			
		});

	/**
	 * Keyed by response y, so two samples with equal y keep only the last x.
	 */
	private HashMap<Double, double[]> regressionValues;

	
	/**
	 * Constructor
	 */
	public LinearFunction(int nPar) {
		createMetadata(nPar);
		regressionValues = new HashMap();
	}

	public LinearFunction() {
		this(2);
	}

	public void setRegressionValues(double[] x, double y) {
		// A later call with the same y replaces the earlier x.
		regressionValues.put(new Double(y), x);
		
	};
	
	/**
	 * Writes into this instance's metadata, so each linear function keeps its own parameter layout.
	 */
	private void createMetadata(int nPar) {
		ArrayList metaDatas = new ArrayList();
		// The response y always comes first, before the coefficients.
		FunctionVariableMetadata output = new FunctionVariableMetadata("y", "y", "Response", true);
		metaDatas.add(output);
		
		for (int i=0; i < nPar; i++) {
			metaDatas.add(new FunctionStochasticParameterMetadata("a" + i, "a" + i, "Coefficient")); 
		}

		if (nPar > 1) {
			int j = 1;
			// Adds nPar-1 variables, e.g. nPar 3 gives x1 and x2; none when nPar is 1 or less.
			for (int i=nPar; i < 2*nPar-1; i++) {
				metaDatas.add(new FunctionVariableMetadata("x" + j, "x" + j, "Regression variable")); 
				j++;
			}
		}
		
		linearFunctionMetadata.setParameterMetadata((FunctionParameterMetadata[]) metaDatas.toArray(new FunctionParameterMetadata[] {}));
	}
	
	/**
	 * Evaluate linear function. 
	 * @param x , regression variables
	 * @param key, the response variable
	 * @return a double[1] array with evaluated result
	 */
	public double[] evaluate(double[] x, double key) {
		// Returns null for an unknown key, which then throws in the loop; b must be at least as
		// long as x.
		double[] b = regressionValues.get(key);

		double[] result = new double[] {0};
		
		for (int i=0; i<x.length; i++) {
			result[0] +=  b[i]  * x[i] ;
		}
		
		return result;
	};

	public double[] evaluate(double[] x) {
		double[] result = new double[] {0};
		
		// Plain sum of x; the coefficients are not used here.
		for (double d : x) {
			result[0] += d;
		}
		
		return result;
	}

	@Override
	public FunctionMetadata getMetadata() {
		return linearFunctionMetadata;
	}
}
