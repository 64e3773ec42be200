/*
 * Base for functions that map a double[] to a double[]. Each subclass supplies its metadata
 * through getMetadata, and the accessors here split that metadata's parameter list by kind into
 * stochastic parameters, variables and outputs, keeping list order. toString shows the metadata.
 */
package se.belbezo.babar.domain.funcions;

import java.util.ArrayList;

import javax.swing.ComboBoxModel;

import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * Function takes a double[] and returns a double[]
 * 
 * 
 *
 */
public abstract class Function implements IEvaluable<double[], double[]> {
	private FunctionMetadata functionMetadata;

	public String toString() {
		return getMetadata().toString();
	}
	
	public abstract FunctionMetadata getMetadata();
	
	public FunctionStochasticParameterMetadata[] getStochasticParameterMetadata() {
		FunctionParameterMetadata[] parameterMetadata = getMetadata().getParameterMetadata();
		
		ArrayList apm = new ArrayList();
		for (FunctionParameterMetadata fpm : parameterMetadata) {
			// Exact class match, so subclasses of the stochastic metadata type are not picked up.
			if (fpm.getClass() == FunctionStochasticParameterMetadata.class)
				apm.add(fpm);
		}
		// The empty array only gives toArray its element type; toArray allocates a new array of
		// the right size.
		return (FunctionStochasticParameterMetadata[]) apm.toArray(
				new FunctionStochasticParameterMetadata[] {});
	}

	public FunctionVariableMetadata[] getVariableMetadata() {
		return getVariableMetadata(true);
	}
	
	public FunctionVariableMetadata[] getVariableMetadata(boolean includingOutputs) {
		FunctionParameterMetadata[] parameterMetadata = getMetadata().getParameterMetadata();
		
		ArrayList apm = new ArrayList();
		for (FunctionParameterMetadata fpm : parameterMetadata) {
			if (fpm.getClass() == FunctionVariableMetadata.class) {
				// With includingOutputs false, variables flagged as output are dropped, such as
				// the response y of a linear function.
				if (includingOutputs || !((FunctionVariableMetadata) fpm).isOutput())
					apm.add(fpm);
			}
		}
		return (FunctionVariableMetadata[]) apm.toArray(
				new FunctionVariableMetadata[] {});
	}

	public FunctionOutputMetadata[] getOutputMetadata() {
		FunctionParameterMetadata[] parameterMetadata = getMetadata().getParameterMetadata();
		
		ArrayList apm = new ArrayList();
		for (FunctionParameterMetadata fpm : parameterMetadata) {
			// Only this exact class counts, so variables flagged as output are not returned here.
			if (fpm.getClass() == FunctionOutputMetadata.class) {
				apm.add(fpm);				
			}
		}
		return (FunctionOutputMetadata[]) apm.toArray(
				new FunctionOutputMetadata[] {});
	}

	public static ComboBoxModel getAllFunctions() {
		return null;
	}
}
