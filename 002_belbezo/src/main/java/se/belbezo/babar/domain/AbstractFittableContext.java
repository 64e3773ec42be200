package se.belbezo.babar.domain;

import java.util.List;

import se.belbezo.babarlib.pdfFitting.FitStruct;

public abstract class AbstractFittableContext extends Context{

	public AbstractFittableContext(EContextType type) {
		super(type);
	}
	
	/**
	 * Subclasses return the raw sample values for an output reference, from which fit results are
	 * built.
	 */
	public abstract double[] getSamples(OutputReference oRef);
	public abstract List<FitStruct> getFitResult(OutputReference oRef);
	/**
	 * Sets fit result for the output reference
	 * @param oRef output reference
	 * @param value
	 */
	public abstract void setFitResult(OutputReference oRef, List<FitStruct> value);
	
	/**
	 * Adds a curvefit result for an outref. The collection will be initiated if
	 * not already set
	 * @param oRef output reference
	 * @param fitRes
	 */
	public abstract void addResult(OutputReference oRef, FitStruct fitRes);
}
