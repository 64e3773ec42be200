/*
 * Keeps the ISimulationListener objects for one source object and fires SimulationEvents to them.
 * Each public fire method builds an event around that source and passes it to a private
 * dispatcher. The dispatcher copies the listener list into an array and posts delivery to the AWT
 * event dispatch thread, so listeners run later on that thread rather than on the caller's thread.
 * Within one delivery, listeners are called in reverse order of registration.
 */
package se.belbezo.facilialib.gui.event;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

public class SimulationEventSupport {

	/**
	 * Created on the first add, so while it is null no listener was ever added and both
	 * dispatchers return without posting anything.
	 */
	private List<ISimulationListener> listeners;
	private Object source;
	
	public SimulationEventSupport(Object source) {
		this.source = source;
	}

	public void addSimulationListener(ISimulationListener l) {
		if(listeners==null)
			listeners = new ArrayList<ISimulationListener>();
		listeners.add(l);
	}

	public void removeSimulationListener(ISimulationListener l) {
		if(listeners==null)
			return;
		listeners.remove(l);
	}

	public void fireStateChange(SimulationEvent.Type type){
		// The event source is the object passed to the constructor.
		SimulationEvent e = new SimulationEvent(source, type);
		fireStateChange(e);
	}

	public void fireStateChange(SimulationEvent.Type type, String message){
		SimulationEvent e = new SimulationEvent(source, type, message);
		fireStateChange(e);
	}
	
	public void fireSimulationError(SimulationEvent.Type type, String message){
		SimulationEvent e = new SimulationEvent(source, type, message);
		fireSimulationError(e);
	}


	private void fireStateChange(final SimulationEvent e) {
		if(listeners==null)
			return;
		// The copy is taken on the calling thread, so listeners added or removed after this call
		// do not change the delivery already queued.
		final ISimulationListener[] clones = listeners.toArray(new ISimulationListener[listeners.size()]);
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (int i = clones.length - 1; i >= 0; i--) {
					clones[i].simulationStateChange(e);
				}
			}
		});
	}

	private void fireSimulationError(final SimulationEvent e) {
		if(listeners==null)
			return;
		final ISimulationListener[] clones = listeners.toArray(new ISimulationListener[listeners.size()]);
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (int i = clones.length - 1; i >= 0; i--) {
					clones[i].simulationError(e);
				}
			}
		});
	}
}
