/*
 * Contract for objects that accept listeners and hand back a handle for removing them.
 */
package se.belbezo.babarlib.simulation.sampler.event;

public interface NotifyingObject{
    

    public MCMCListenerHandle registerListener(MCMCListener listener);
    public void unregisterListener(MCMCListenerHandle handle);
    
}
