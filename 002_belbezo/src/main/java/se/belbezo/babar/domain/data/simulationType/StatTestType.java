/*
 * A SimulationType subtype used for the statistical-test constants; it adds no behaviour.
 */
package se.belbezo.babar.domain.data.simulationType;

public class StatTestType extends SimulationType {

    public StatTestType(SimulationType parent, String key, String name, String desc) {
        super(parent, key, name, desc);
    }
    
}
