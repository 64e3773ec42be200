/*
 * Constraint linking a parameter to a data array reference, which can be replaced after
 * construction through the setter.
 */
package se.belbezo.babar.domain.funcions;

import se.belbezo.babar.domain.data.DataArrayReference;

/**
 * Constraint where the parameter value is held in an array. 
 * 
 * 
 *
 */
public class FunctionVariableConstraint extends FunctionParameterConstraint {
	
	private DataArrayReference arrayReference; 
	

	/**
	 * Goes through the setter so construction and later changes store the reference the same way.
	 */
	public FunctionVariableConstraint(DataArrayReference arrayRef) {
		setArrayReference(arrayRef);		
	}


	public void setArrayReference(DataArrayReference arrayRef) {
		this.arrayReference = arrayRef;
	}


	public DataArrayReference getArrayReference() {
		return arrayReference;
	}

}
