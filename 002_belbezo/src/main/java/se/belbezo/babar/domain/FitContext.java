/*
 * Keeps fit results and fit sample values for each output reference and tells registered handlers
 * when results are added or cleared. Results are held as a list of FitStruct for each reference:
 * setFitResult replaces the whole list, while addResult appends one entry and creates the list on
 * first use. Handler callbacks are queued with SwingUtilities.invokeLater, so they run later on
 * the Swing event thread instead of inside the call that changed the data. Removing an output
 * reference drops both its results and its samples, without a notification.
 */
package se.belbezo.babar.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

import se.belbezo.babar.domain.settings.FitSettings;
import se.belbezo.babarlib.pdfFitting.FitStruct;

public class FitContext extends AbstractFittableContext {

    /**
     * Handlers are called in the order they were added; a handler added twice is called twice, and
     * a remove takes out only one of its entries.
     */
    private final ArrayList<FitResultChangedHandler> listeners;
    /**
     * Final, so setSettings calls copy on this object instead of replacing it, and getSettings
     * always returns the same instance.
     */
    private final FitSettings fitSettings = new FitSettings();
    private HashMap<OutputReference, List<FitStruct>> result = new HashMap<OutputReference, List<FitStruct>>();
    private final HashMap<OutputReference, MeasurementValue[]> fitSamples;

    public FitContext() {
	super(EContextType.FITCONTEXT);
	result = new HashMap<OutputReference, List<FitStruct>>();
	listeners = new ArrayList<FitResultChangedHandler>();
	fitSamples = new HashMap<OutputReference, MeasurementValue[]>();
    }

    @Override
    public List<FitStruct> getFitResult(OutputReference ref) {
	return result.get(ref);
    }

    public FitSettings getSettings() {
	return fitSettings;
    }

    public void setSettings(FitSettings settings) {
	this.fitSettings.copy(settings);
    }

    @Override
    public void clear() {
	// Goes through each reference in outRefs and clears its results but keeps its fit samples,
	// sending one cleared notification for each reference.
	for (final OutputReference ref : this.outRefs) {
	    clear(ref, false);
	}
    }

    public void clear(OutputReference ref, boolean clearSamples) {
	if (clearSamples) {
	    this.clearFitSamples(ref);
	}
	result.remove(ref);
	this.fireResultCleared(ref);
    }

    @Override
    public double[] getSamples(OutputReference ref) {
	throw new Error("not implemented");
    }

    public MeasurementValue[] getFitSamples(OutputReference ref) {
	return fitSamples.get(ref);
    }

    @Override
    public void setFitResult(OutputReference output, List<FitStruct> result) {
	/* Remove previous results and notify listeners */
	this.clearResult(output);
	this.fireResultCleared(output);
	// The caller's list is stored as it is, so later addResult calls for this reference append to
	// that same list.
	this.result.put(output, result);

	/*
	 * Notify listeners of each new result
	 */
	for (FitStruct struct : result) {
	    this.fireResultAdded(output, struct);
	}
    }

    private void fireResultAdded(final OutputReference ref, final FitStruct struct) {
	for (final FitResultChangedHandler l : listeners) {
	    // The handler and its arguments are captured now, but the call runs after this method has
	    // returned, once the event thread reaches it.
	    SwingUtilities.invokeLater(new Runnable() {
		@Override
		public void run() {
		    l.resultAdded(ref, struct);
		}
	    });
	}
    }

    private void fireResultCleared(final OutputReference ref) {
	for (final FitResultChangedHandler l : listeners) {
	    SwingUtilities.invokeLater(new Runnable() {
		@Override
		public void run() {
		    l.resultCleared(ref);
		}
	    });
	}
    }

    public void addResult(OutputReference ref, FitStruct fitStruct) {
	List<FitStruct> results = this.result.get(ref);
	if (results == null) {
	    results = new ArrayList<FitStruct>();
	    this.result.put(ref, results);
	}
	results.add(fitStruct);
	this.fireResultAdded(ref, fitStruct);

    }

    /**
     * Removes both results and samples with no notification; removeOutputReference is its only
     * caller.
     */
    private void clear(OutputReference ref) {
	result.remove(ref);
	this.clearFitSamples(ref);
    }

    public void addResultChangedListener(FitResultChangedHandler l) {
	this.listeners.add(l);
    }

    public void removeResultChangedListener(FitResultChangedHandler l) {
	this.listeners.remove(l);
    }

    @Override
    public void removeOutputReference(OutputReference reference) {
	super.removeOutputReference(reference);
	clear(reference);
    }

    public void putFitSamples(OutputReference ref, MeasurementValue[] samples) {
	fitSamples.put(ref, samples);
    }

    public void clearFitSamples(OutputReference ref) {
	this.fitSamples.remove(ref);
    }

    public void clearFitSamples() {
	fitSamples.clear();
    }

    public void clearResult(OutputReference output) {
	this.result.remove(output);
	this.fireResultCleared(output);
    }
}
