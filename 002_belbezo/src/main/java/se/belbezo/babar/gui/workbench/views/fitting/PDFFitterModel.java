/*
 * Holds the state of a distribution-fitting view: the samples, the selected distribution metadata,
 * the fit results, the plotted distributions and the fit and data settings. The setters for
 * samples, results and plotted distributions store the given reference and then call the matching
 * callback on each registered IDistributionFittingListener. A change of selection goes through a
 * PropertyChangeSupport to property-change listeners instead. addResult appends without any
 * notification, so listeners learn of appended results only through setResult or
 * fireFittedResultChanged. Two static helpers list the available continuous and discrete
 * distribution metadata by instantiating each distribution to test its type.
 */
package se.belbezo.babar.gui.workbench.views.fitting;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;

import se.belbezo.babar.domain.settings.FitSettings;
import se.belbezo.babar.gui.component.FitDataSettings;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.pdfFitting.FitStruct;
import se.belbezo.math.common.DistributionParser;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;
import se.belbezo.math.stat.samp.AbstractDistribution;
import se.belbezo.math.stat.samp.dist.Pearson6;

/**
 * This class is a model/contoller-class in MVC that holds all data that needs
 * to be onserved by an UI-component of some sort.
 *
 */
public class PDFFitterModel {
    /**
     * These are the available plot types.
     */
    private static final int PLOTTYPE_PDF = 1;
    private static final int PLOTTYPE_CDF = 2;
    private static final int PLOTTYPE_SURVIVAL = 3;
    private static final int PLOTTYPE_HAZARD = 4;
    private static final int PLOTTYPE_CUMHAZARD = 5;
    private static final int PLOTTYPE_PP = 6;
    private static final int PLOTTYPE_QQ = 7;
    private static final int PLOTTYPE_DIF = 8;

    /**
     * Listeners are notified in registration order; a listener that adds or removes listeners
     * during a callback makes the loop throw ConcurrentModificationException.
     */
    private final List<IDistributionFittingListener> listeners = new ArrayList<IDistributionFittingListener>();

    /**
     * Created in the constructor, so selection calls work on any constructed model.
     */
    PropertyChangeSupport selectionSupport;
    /**
     * Selected distributions.
     */
    private FunctionMetadata[] selectedDistributions;
    /**
     * results from the fitting.
     */
    private List<FitStruct> result = new ArrayList<FitStruct>();
    /**
     * plotted distributions.
     */
    private AbstractDistribution[] plottedDistributions = new AbstractDistribution[0];
    /**
     * this is the requested plot type.
     */
    private final int plotType = PLOTTYPE_PDF;

    public void fireFittedResultChanged() {
        // On a ConcurrentModificationException the loop stops, so listeners after that point miss
        // this event; the other fire methods let the exception propagate.
        try {
            for (IDistributionFittingListener l : listeners) {
                // Each listener receives its own ChangeEvent whose source is this model.
                l.fittedResultChanged(new ChangeEvent(this));
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }

    }

    public void fireSamplesChanged() {
        for (IDistributionFittingListener l : listeners) {
            l.samplesChanged(new ChangeEvent(this));
        }
    }

    public void firePlottedDistributionsChanged() {
        for (IDistributionFittingListener l : listeners) {
            l.plottedDistributionsChanged(new ChangeEvent(this));
        }
    }

    public void fireStatisticSettingsChanged() {
        for (IDistributionFittingListener l : listeners) {
            l.statisticSettingsChanged(new ChangeEvent(this));
        }
    }

    /**
     * Replaces the list reference, so later addResult calls append to the caller's list.
     */
    public void setResult(List<FitStruct> result) {
        this.result = result;
        fireFittedResultChanged();
    }

    /**
     * Synchronized only here, while getResult and setResult are not; the append fires no event.
     */
    public synchronized void addResult(FitStruct f1) {
       result.add(f1);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FitStruct> getResult() {
        return this.result;
    }

    public void addListener(IDistributionFittingListener listener) {
    	// Report (but allow) a second listener of the same class
    	for (int i = 0; i < listeners.size(); i++) {
    		// Compares exact runtime classes, so a subclass of a registered listener's class is
    		// not reported.
    		if (listeners.get(i).getClass() == listener.getClass()) {
    			try {
					// The exception is thrown and caught at once, only to print a stack trace;
					// registration still proceeds.
					throw new BabarException(listeners.get(i).getClass() + ", " + listener.getClass());
				} catch (BabarException e) {
					e.printStackTrace();
				}
    		}
    	}
    	// contains uses equals, so the same listener added twice is registered once.
    	if(!listeners.contains(listener)) {
	        listeners.add(listener);
    	}
    }

    public FunctionMetadata[] getSelectedDistributions() {
        return this.selectedDistributions;
    }

    public void setSelectedDistribution(FunctionMetadata[] distributions) {
        this.selectedDistributions = distributions;
        this.selectionChanged();
    }
    private void selectionChanged() {
        // With a null old value PropertyChangeSupport always fires, even if the same array is set
        // again.
        selectionSupport.firePropertyChange("selection", null, this.selectedDistributions);
    }

    public void setPlottedDistributions(
            AbstractDistribution[] plottedDistributions) {
        this.plottedDistributions = plottedDistributions;
        this.firePlottedDistributionsChanged();
    }

    public AbstractDistribution[] getPlottedDistributions() {
        return this.plottedDistributions;
    }

    public FitSettings getFitSettings() {
        return fitSettings;
    }

    public void setFitSettings(FitSettings fitSettings) {
        this.fitSettings = fitSettings;
    }

    private FitSettings fitSettings = new FitSettings();

    /**
     * Returns all available continuous distributions, except Pearson6.
     */
    public static FunctionMetadata[] getAvailableContDistributions() {
        //just for getting the metadatas:
        DistributionParser parser= new DistributionParser();

        // Raw types; each element is cast to FunctionDistributionMetadata below.
        Set availableMetadata = parser.getAvailableMetadata();

        List list= new ArrayList();

        for (Iterator iter = availableMetadata.iterator(); iter.hasNext();) {
            FunctionDistributionMetadata metadata = (FunctionDistributionMetadata) iter.next();
            // A distribution is built for each metadata entry only to check its class.
            AbstractDistribution dist= (AbstractDistribution) parser.createDistribution(metadata);
            // Pearson6 is excluded by comparing keys with a freshly built Pearson6's metadata.
            if (dist instanceof AbstractContinuousDistribution && !metadata.getKey().equals((new Pearson6()).getMetadata().getKey())) {
                list.add(metadata);
            }
        }
        // The array follows the set's iteration order.
        return (FunctionMetadata[]) list.toArray(new FunctionMetadata[]{});
    }

    /**
     * Returns all available discrete distributions.
     */
    public static FunctionMetadata[] getAvailableDiscDistributions() {
        //just for getting the metadatas:
        DistributionParser parser= new DistributionParser();

        Set availableMetadata = parser.getAvailableMetadata();

        List list= new ArrayList();

        for (Iterator iter = availableMetadata.iterator(); iter.hasNext();) {
            FunctionDistributionMetadata metadata = (FunctionDistributionMetadata) iter.next();
            AbstractDistribution dist= (AbstractDistribution) parser.createDistribution(metadata);
            // A distribution that is neither continuous nor discrete appears in neither helper's
            // list.
            if (dist instanceof AbstractDiscreteDistribution) {
                list.add(metadata);
            }
        }
        return (FunctionMetadata[]) list.toArray(new FunctionMetadata[]{});
    }

    public FitDataSettings getDataSettings() {
        return dataSettings;
    }

    public void setDataSettings(FitDataSettings dataSettings) {
        this.dataSettings = dataSettings;
    }

    private FitDataSettings dataSettings = new FitDataSettings();

    private double[] samples = new double[0];

    public PDFFitterModel() {
        this.selectionSupport = new PropertyChangeSupport(this);

    }


    /**
     * Fires event.
     * @param samples
     */
    public void setSamples(double[] samples) {
        // The array is stored as given; the caller's later changes to it are visible here.
        this.samples = samples;
        this.fireSamplesChanged();
    }

    /**
     * Returns the sample array.
     */
    public double[] getSamples() {
        return this.samples;
    }

    public void removeListener(IDistributionFittingListener listener) {
        // Removing a listener that is not registered does nothing.
        this.listeners.remove(listener);
    }

    public AbstractDistribution[] getFittedDistributions() {
        List result = getResult();
        DistributionParser parser = new DistributionParser();
        // The array is index-aligned with the result list; an empty result gives an empty array.
        AbstractDistribution[] res = new AbstractDistribution[result.size()];
        for(int i=0;i<result.size(); i++) {
            // Each entry is the fitted distribution that getPDF returns from the FitStruct at the
            // same index.
            res[i] = ((FitStruct)result.get(i)).getPDF();
        }
        return res;
    }

    /**
     * Such listeners receive "selection" events from setSelectedDistribution.
     */
    public void addSelectionListener(PropertyChangeListener l) {
        selectionSupport.addPropertyChangeListener(l);
    }

}
