/*
 * Registers metadata for the general function ulp, which takes one parameter d and gives the
 * distance from d to the next double larger in magnitude. The long description also lists special
 * cases for NaN, infinities, zeros and the extreme finite values. Its <br> tags separate those
 * lines when the text is shown as HTML.
 */
package se.belbezo.math.common.functions;

import se.belbezo.math.common.EFunctionType;
import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;

public class UlpMetadata extends FunctionMetadata {

	public UlpMetadata() {
        super("ulp", "the size of an ulp of the argument.", 
        		EFunctionType.GENERAL,
        		"Returns the size of an ulp of the argument. An ulp of a double value is the positive distance between this floating-point value and the double value next larger in magnitude. Note that for non-NaN x, ulp(-x) == ulp(x).<br>" +
        				"Special Cases:<br>" +
        				"If the argument is NaN, then the result is NaN.<br>" +
        				"If the argument is positive or negative infinity, then the result is positive infinity.<br>" +
        				"If the argument is positive or negative zero, then the result is Double.MIN_VALUE.<br>" +
        				"If the argument is \u00b1Double.MAX_VALUE, then the result is equal to 2971." ,
        		new FunctionParameterMetadata("d", "D", "The floating-point value whose ulp is to be returned."));
    }
}
