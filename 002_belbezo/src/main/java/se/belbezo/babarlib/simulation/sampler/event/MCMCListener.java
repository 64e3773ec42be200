/*
 * Callback that receives each event a notifying object sends.
 */
package se.belbezo.babarlib.simulation.sampler.event;

public interface MCMCListener{
    
    public void notify(MCMCEvent event);
    
}
