/*
 * Event that carries one sampling state from a chain step, together with the object that raised
 * it. The state sits in a public field that the getter and setter also read and write. The
 * description and source fields are inherited from GenericMCMCEvent. toString prints these three
 * values on separate lines.
 */
package se.belbezo.babarlib.simulation.sampler.event;

import se.belbezo.babarlib.simulation.sampler.state.ISamplingState;

public class GenericChainStepEvent extends GenericChainEvent{

    public ISamplingState getCurrent() {
        return current;
    }

    public void setCurrent(ISamplingState current) {
        this.current = current;
    }

    public ISamplingState current;
    

    /**
     * Leaves description, source and current unset, for subclasses that fill them in themselves.
     */
    protected GenericChainStepEvent(){};
   
    
    public GenericChainStepEvent(Object source,
            ISamplingState current){
        super();
        // The description is fixed here, so every event built with this constructor reports the
        // same text.
        this.description ="Generic Chain Step Event";
        this.source = source;
        this.current = current;
    }
    
    public String toString(){
        StringBuilder sb = new StringBuilder();

        sb.append(description).append("\n");
        sb.append("Source: ").append(source).append("\n");
        sb.append("Current: ").append(current).append("\n");

        return sb.toString();
    }
}
