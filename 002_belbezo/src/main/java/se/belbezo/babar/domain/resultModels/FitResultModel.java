/*
 * Exposes distribution-fitting results for a simulation model through the parent's fit context,
 * where fit samples and fit results are read, stored and cleared per output reference. Alongside
 * that it keeps two local maps keyed by output reference: a lazily created cache of non-censored
 * sample values, and FitInfo records.
 */
package se.belbezo.babar.domain.resultModels;

import java.util.HashMap;
import java.util.List;

import se.belbezo.babar.domain.Context;
import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.domain.FitContext;
import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.ResultModel;
import se.belbezo.babar.domain.SimulationModel;
import se.belbezo.babar.domain.settings.FitSettings;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.pdfFitting.FitStruct;

public class FitResultModel extends ResultModel {

    private static final long serialVersionUID = 1L;

    /**
     * Accessed only through getSamplesCache, which creates it on first use.
     */
    private HashMap<OutputReference, double[]> samplesCache;

    private HashMap<OutputReference, FitInfo> fitInfos = new HashMap<OutputReference, FitInfo>();

    public FitResultModel(SimulationModel dataModel) {
        super(dataModel);
    }

    @Override
    public Context getContext() {
        return getParent().getFitContext();
    }

    public FitSettings getFitSettings() {
        return getParent().getFitContext().getSettings();
    }

    public List<FitStruct> getFitResult(OutputReference outputRef) {
        return ((FitContext) getContext(EContextType.FITCONTEXT)).getFitResult(outputRef);
    }

    /**
     * On a cache miss, filters the context's measurement values down to the non-censored ones and
     * caches the array. Later calls for the same reference then skip the filtering until clearImpl
     * drops the entry.
     */
    public double[] getSamples(OutputReference outputRef) {
        double[] samples = getSamplesCache().get(outputRef);
        if (samples == null) {
            samples = MeasurementValue.findNonCensoredValues(getFitSamples(outputRef));
        }
        getSamplesCache().put(outputRef, samples);
        return samples;
    }

    public MeasurementValue[] getFitSamples(OutputReference outputRef) {
        return ((FitContext) getContext(EContextType.FITCONTEXT)).getFitSamples(outputRef);
    }

    private HashMap<OutputReference, double[]> getSamplesCache() {
        if (samplesCache == null) {
            samplesCache = new HashMap<OutputReference, double[]>();
        }
        return samplesCache;
    }

    /**
     * Builds the reference from the name and the fit context's ID and registers it with this
     * model. It then clears whatever the context held for that reference before storing the new
     * values.
     */
    public void putFitSamples(String name, MeasurementValue[] values) throws BabarException {
        FitContext context = (FitContext) getContext(EContextType.FITCONTEXT);
        OutputReference outRef = new OutputReference(name, context.getID());
        addOutputReference(outRef);
        context.clear(outRef, true);
        context.putFitSamples(outRef, values);
    }

    public void clearFitSamples(OutputReference outputRef) {
        ((FitContext) getContext(EContextType.FITCONTEXT)).clearFitSamples(outputRef);
    }

    public void clearFitSamples() {
        ((FitContext) getContext(EContextType.FITCONTEXT)).clearFitSamples();
    }

    public void clearFitResult(OutputReference outputRef) {
        ((FitContext) getContext(EContextType.FITCONTEXT)).clearResult(outputRef);
    }

    @Override
    public void clearImpl() {
        clearCache(getContext());
    }

    /**
     * Removes only cached sample arrays whose references belong to this context's ID; fitInfos and
     * the context's own data stay as they are.
     */
    private void clearCache(Context context) {
        for (OutputReference outputRef : getOutputReferences(context.getID())) {
            getSamplesCache().remove(outputRef);
        }
    }

    public FitInfo getFitInfo(OutputReference outputRef) {
        return fitInfos.get(outputRef);
    }

    public void setFitInfo(OutputReference outputRef, FitInfo info) {
        fitInfos.put(outputRef, info);
    }

}
