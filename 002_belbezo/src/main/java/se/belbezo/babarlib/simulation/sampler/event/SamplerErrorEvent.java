package se.belbezo.babarlib.simulation.sampler.event;

import java.util.EventObject;

import se.belbezo.babarlib.Exceptions.BabarException;

/**
 * Sent to a sampler's listeners when a draw fails, with the failure.
 */
public class SamplerErrorEvent extends EventObject{

    private final BabarException error;

    public SamplerErrorEvent(Object source, BabarException error){
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        this.error = error;
    }

    public BabarException getError(){
        return error;
    }
}
