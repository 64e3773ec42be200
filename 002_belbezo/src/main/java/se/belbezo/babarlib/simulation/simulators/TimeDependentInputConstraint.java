/*
 * Input constraint DataModel uses for PointInTime observations. The value goes to InputConstraint
 * as given.
 */
package se.belbezo.babarlib.simulation.simulators;

import se.belbezo.babarlib.simulation.model.constraints.InputConstraint;

public class TimeDependentInputConstraint extends InputConstraint {
    public TimeDependentInputConstraint(String name, Object value) {
        super(name, value);
    }
}
