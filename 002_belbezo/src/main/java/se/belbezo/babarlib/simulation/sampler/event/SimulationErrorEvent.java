/*
 * Plain java.util event that records only the object that raised the error.
 */
package se.belbezo.babarlib.simulation.sampler.event;

import java.util.EventObject;

public class SimulationErrorEvent extends EventObject{

    public SimulationErrorEvent(Object source){
        super(source);
    }
    
}
