/*
 * Minimal contract for sampler events: a description and the object that raised it.
 */
package se.belbezo.babarlib.simulation.sampler.event;

public interface MCMCEvent{
    
    public String getDescription();
    public Object getSource();  
    
}
