/*
 * Registers metadata for the constant function time, the current simulation time point, with no
 * parameters declared.
 */
package se.belbezo.math.common.functions;

import se.belbezo.math.common.EFunctionType;
import se.belbezo.math.common.FunctionMetadata;

public class TimeMetadata extends FunctionMetadata {

	public TimeMetadata() {
        super("time", "time", 
        		EFunctionType.CONSTANT,
        		"The current simulation time-point");
    }
}
