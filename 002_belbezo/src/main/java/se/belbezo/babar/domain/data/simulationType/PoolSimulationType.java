/*
 * A SimulationType subtype whose instances, declared in SimulationType, mark the pooling options;
 * it adds no behaviour of its own.
 */
package se.belbezo.babar.domain.data.simulationType;

public class PoolSimulationType extends SimulationType {

    public PoolSimulationType(SimulationType parent, String key, String name, String desc) {
        super(parent, key, name, desc);
    }
    
}
