/*
 * Sends progress, error, start and finish events to listeners, and can nest inside a parent by
 * mapping its own 0 to 100 percent onto the parent's start to end range. Errors and progress go to
 * the parent before the local listeners, while start and finish stay local.
 */
package se.belbezo.facilialib.util;

import java.util.ArrayList;
import java.util.List;

import se.belbezo.facilialib.gui.util.IProgressListener;
import se.belbezo.facilialib.gui.util.IProgressSupport;
import se.belbezo.facilialib.gui.util.ProgressEvent;

public class DefaultProgressSupport implements IProgressSupport {

	private List<IProgressListener> listeners;
	private IProgressSupport parent;
	private int start;
	private int end;

	public void addProgressListener(IProgressListener monitor){
	    // The list is created on first registration, so firing with no listeners does nothing.
	    if (listeners==null){
	        listeners = new ArrayList<IProgressListener>();
	    }
	    listeners.add(monitor);
	}
	
	public void fireProgressEvent(ProgressEvent event){
	    if (listeners!=null){
	        for (IProgressListener monitor: listeners){
	            monitor.changeOccured(event);
	        }
	    }
	}

	public DefaultProgressSupport(){
		this(null, 0, 100);
	}
	public DefaultProgressSupport(IProgressSupport parent, int start, int end) {
		this.parent = parent;
		this.start = start;
		this.end = end;
	}

	@Override
	public void notifyError(String message) {
		if (parent!=null){
			parent.notifyError(message);
		}
		fireProgressEvent(new ProgressEvent(ProgressEvent.Type.ERROR, message, 0));
	}

	@Override
	public void notifyProgress(int number, int totalNumber, String message) {
		// Computes an integer percentage: 3 of 8 gives 300 / 8 = 37, and a totalNumber of 0 throws
		// ArithmeticException.
		notifyProgress(100*number/totalNumber, message);		
	}

    public void notifyProgress(int i) {
        notifyProgress(i, null);
    }
	
	@Override
	public void notifyStarted() {
		fireProgressEvent(new ProgressEvent(ProgressEvent.Type.STARTED));
	}

	@Override
	public void notifyFinished() {
		fireProgressEvent(new ProgressEvent(ProgressEvent.Type.FINISHED));
	}

	@Override
	public void notifyProgress(int i, String message) {
		if (parent!=null){
			// Example: start 20, end 60 and i 50 report 20 + 50 * 40 / 100 = 40 to the parent.
			parent.notifyProgress(this.start+i*(this.end-this.start)/100, message);
		}
		fireProgressEvent(new ProgressEvent(ProgressEvent.Type.PROGRESSED, message, i));
	}

}
