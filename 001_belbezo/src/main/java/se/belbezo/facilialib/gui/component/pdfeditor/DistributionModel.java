/*
 * Holds the editor's shared state: the current distribution, the range and the collection of
 * distributions offered. It broadcasts each change through PropertyChangeSupport under the three
 * property names declared here. Views register listeners, optionally for a single property, and
 * react when a setter replaces a value. The distribution and range stay null until they are set.
 */
package se.belbezo.facilialib.gui.component.pdfeditor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;

import se.belbezo.math.common.DistributionParser;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.stat.samp.IDistribution;

/**
 * The model for the distribution editor. It holds references to all important states for the
 * instance of use.
 * 
 * 
 */
public class DistributionModel {

    public static final String PROPERTY_DISTRIBUTION = "current-distribution";
    public static final String PROPERTY_RANGE = "range";
    public static final String PROPERTY_AVAILABLE_DISTRIBUTIONS = "available-distributions";

    private IDistribution distribution;

    /**
     * Field initializers run before the constructor body, so support already exists when the
     * constructor's first setter fires.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    private DistributionRange range;

    private Collection<FunctionDistributionMetadata> distributions;

    public DistributionModel() {
        // This fires a change with null as the old value, but no listener can be registered yet,
        // so nobody receives it.
        this.setDefaultDistributions();
    }

    public void setDefaultDistributions() {
        setAvailableDistributions(DistributionParser.getInstance().getAvailableMetadata());
    }

    /**
     * PropertyChangeSupport skips the event when old and new are equal and non-null, so setting
     * the same collection again notifies no one.
     */
    public void setAvailableDistributions(Collection<FunctionDistributionMetadata> distributions) {
        Collection<FunctionDistributionMetadata> old = this.distributions;
        this.distributions = distributions;
        support.firePropertyChange(PROPERTY_AVAILABLE_DISTRIBUTIONS, old, distributions);
    }

    public Collection<FunctionDistributionMetadata> getAvailableDistributions() {
        return distributions;
    }

    public IDistribution getDistribution() {
        return distribution;
    }

    public void setDistribution(IDistribution distribution) {
        IDistribution old = this.distribution;
        this.distribution = distribution;
        support.firePropertyChange(PROPERTY_DISTRIBUTION, old, distribution);
    }

    public DistributionRange getRange() {
        return range;
    }

    public void setRange(DistributionRange range) {
        DistributionRange old = this.range;
        this.range = range;
        support.firePropertyChange(PROPERTY_RANGE, old, range);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    /**
     * The named overload registers for one property only; for example, PROPERTY_RANGE means the
     * listener ignores distribution and list changes.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.removePropertyChangeListener(propertyName, listener);
    }

}
