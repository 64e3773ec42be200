/*
 * Registers metadata for the constant function end_time, the last simulation time point from the
 * simulation settings, with no parameters declared.
 */
package se.belbezo.math.common.functions;

import se.belbezo.math.common.EFunctionType;
import se.belbezo.math.common.FunctionMetadata;

public class EndTimeMetadata extends FunctionMetadata {

	public EndTimeMetadata() {
        super("end_time", "the last simulation time point.", 
        		EFunctionType.CONSTANT,
        		"The end time for the simulation (as specified in simulation settings)");
    }
}
