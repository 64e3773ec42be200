package se.belbezo.babarlib.simulation.sampler.event;

// opaque token returned when a listener is registered, used to unregister it
public interface MCMCListenerHandle{
    
}
