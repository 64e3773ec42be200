/*
 * Base for samplers that broadcast events to registered listeners. Listeners are stored in a
 * Hashtable keyed by handle objects. registerListener creates a fresh handle for each call and
 * returns it. unregisterListener needs that same handle. Subclasses call notifyAll to pass an
 * event to every listener currently stored, and implement generate to produce the next state.
 */
package se.belbezo.babarlib.simulation.sampler.event;

import java.util.Enumeration;
import java.util.Hashtable;

import se.belbezo.babarlib.simulation.sampler.state.ISamplingState;

public abstract class NotifyingMCMCObject implements NotifyingObject{
    /**
     * MyHandle keeps Object identity equality, so each registration gets its own key. Registering
     * one listener twice stores it twice, and it is then notified twice.
     */
    protected Hashtable listeners = new Hashtable();
    
    
    public MCMCListenerHandle registerListener(MCMCListener listener){
        MyHandle handle = new MyHandle();
        listeners.put(handle,listener);
        return handle;
    }

    public void unregisterListener(MCMCListenerHandle handle){
        // A handle that was never registered, or was already removed, leaves the table unchanged.
        listeners.remove(handle);
    }
    
    /**
     * Overloads Object.notifyAll() with a different signature, so it does not touch monitor
     * waiters. Delivery order follows Hashtable enumeration order, not registration order.
     */
    protected void notifyAll(MCMCEvent event){
        MCMCListener listener = null;
        Enumeration en = listeners.elements();
        
        while(en.hasMoreElements()){
            listener = (MCMCListener)en.nextElement();
            
            if(listener != null){
                listener.notify(event);
            }
        }
    }
    
    abstract protected ISamplingState generate(ISamplingState state); 
    
    public class MyHandle implements MCMCListenerHandle{}
}
