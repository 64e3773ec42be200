/*
 * Registers metadata for the constant function start_time, the first simulation time point taken
 * from the simulation settings, with no parameters declared.
 */
package se.belbezo.math.common.functions;

import se.belbezo.math.common.EFunctionType;
import se.belbezo.math.common.FunctionMetadata;

public class StartTimeMetadata extends FunctionMetadata {

	public StartTimeMetadata() {
        super("start_time", "the first simulation time point.",
        		EFunctionType.CONSTANT,
        		"The start time for the simulation (as specified in simulation settings)");
    }
}
