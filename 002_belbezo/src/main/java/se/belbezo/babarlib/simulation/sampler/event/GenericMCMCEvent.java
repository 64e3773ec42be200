package se.belbezo.babarlib.simulation.sampler.event;

/**
 * Base of the MCMC events: subclasses set the description and the object that raised the event.
 */
public abstract class GenericMCMCEvent implements MCMCEvent{

    /**
     * Both stay null unless a subclass sets them.
     */
    protected String description;
    protected Object source;

    public String getDescription(){
        return description;
    }

    public Object getSource(){
        return source;
    }
}
