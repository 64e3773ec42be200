/*
 * Adapts one set of measurements into a JFreeChart IntervalXYDataset that either plots a binned
 * histogram (PDF) or an empirical distribution (CDF). Each series is stored twice, in the inner
 * HistogramDataset and as ECDFData under the same key. The ChartType given at construction picks
 * which store answers the X, Y, start and end queries. Series count, keys, group and domain order
 * always come from the histogram, so a series appears only after addSeries has filled both stores.
 * Listeners are kept both on the inner dataset and in a local list, so clear can move them to a
 * new inner dataset.
 */
package se.belbezo.babarlib.gui.components.plotView;

import java.util.ArrayList;
import java.util.HashMap;

import org.jfree.data.DomainOrder;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DatasetGroup;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.statistics.HistogramType;
import org.jfree.data.xy.IntervalXYDataset;

import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babarlib.statistics.BelowDetectionLimit;
import se.belbezo.babarlib.statistics.StatUtil;

public class BabarHistogramDataset implements IntervalXYDataset {

    /**
     * Compared by reference with the ChartType constants, so only those shared instances select a
     * branch; for any other value the coordinate methods return NaN.
     */
    private final ChartType type;
    HistogramDataset histogramDataset;
    /**
     * Looked up through getSeriesKey, so a series index maps to the same key in both stores.
     */
    private HashMap<Comparable, ECDFData> ecdfData;
    private DatasetGroup group;
    /**
     * A local copy of the registrations, so setType and clear can notify listeners and reattach
     * them to a replacement inner dataset.
     */
    private final ArrayList<DatasetChangeListener> listeners;

    public BabarHistogramDataset(ChartType type) {
        this.type = type;
        histogramDataset = new HistogramDataset();
        ecdfData = new HashMap<Comparable, ECDFData>();
        listeners = new ArrayList<DatasetChangeListener>();
    }

    /**
     * i is the series index and i1 the item index; the result is NaN for QQ or when no ECDF entry
     * exists for the key.
     */
    public Number getX(int i, int i1) {
        Comparable comparable = getSeriesKey(i);
        double x = Double.NaN;
        if (type == ChartType.PDF) {
            x = (Double) histogramDataset.getX(i, i1);
        } else if (type == ChartType.CDF) {
            if (ecdfData.get(comparable) != null)
                x = ecdfData.get(comparable).getX(i1);
        }
        return x;
    }

    public Number getY(int i, int i1) {
        double y = Double.NaN;
        if (type == ChartType.PDF) {
            y = (Double) histogramDataset.getY(i, i1);
        } 
        else if (type == ChartType.CDF) {
            Comparable comparable = getSeriesKey(i);
            y = ecdfData.get(comparable).getY(i1);
        }
        return y;
    }

    /**
     * Unboxes the Number built by getX; the same pattern serves the other ...Value methods.
     */
    public double getXValue(int i, int i1) {
        return (Double) getX(i, i1);
    }

    public double getYValue(int i, int i1) {
        return (Double) getY(i, i1);
    }

    public int getSeriesCount() {
        return histogramDataset.getSeriesCount();
    }

    public Comparable getSeriesKey(int i) {
        return histogramDataset.getSeriesKey(i);
    }

    public int indexOf(Comparable comparable) {
        return histogramDataset.indexOf(comparable);
    }

    /**
     * With both registrations, events from the inner dataset and events fired by this wrapper
     * reach the same listener.
     */
    public void addChangeListener(DatasetChangeListener datasetChangeListener) {
        histogramDataset.addChangeListener(datasetChangeListener);
        listeners.add(datasetChangeListener);
    }
    private void fireDataSetChanged(DatasetChangeEvent datasetChangeEvent) {
        for (DatasetChangeListener listener : listeners) {
            listener.datasetChanged(datasetChangeEvent);
        }
    }

    public void removeChangeListener(DatasetChangeListener datasetChangeListener) {
        histogramDataset.removeChangeListener(datasetChangeListener);
        listeners.remove(datasetChangeListener);
    }

    public DatasetGroup getGroup() {
        return histogramDataset.getGroup();
    }

    public void setGroup(DatasetGroup datasetGroup) {
        histogramDataset.setGroup(datasetGroup);
    }

    public DomainOrder getDomainOrder() {
        return histogramDataset.getDomainOrder();
    }

    /**
     * For CDF the item count is the number of ECDF points, which can differ from the histogram's
     * bin count; PDF and QQ use the bin count.
     */
    public int getItemCount(int i) {
        if (type == ChartType.CDF) {
            Comparable comparable = histogramDataset.getSeriesKey(i);
            return ecdfData.get(comparable).size();
        } else {
            return histogramDataset.getItemCount(i);
        }
    }

    /**
     * The histogram gets only the non-censored values, while the ECDF calculation gets those plus
     * the left-censored ones, so values below the limit still shape the CDF. When logScale is
     * true, both arrays are passed through StatUtil.log first, so both views use the same scale.
     * ecdfData.put replaces any earlier entry under the same key.
     */
    public void addSeries(Comparable comparable, MeasurementValue[] measurementValues, int bins, boolean logScale) {
        double[] bts = MeasurementValue.findNonCensoredValues(measurementValues);
        double[] btss = MeasurementValue.findLeftCensoredValues(measurementValues);
        if (logScale) {
            histogramDataset.addSeries(comparable, StatUtil.log(bts), bins);
            ecdfData.put(comparable, new ECDFData(BelowDetectionLimit.calcECDF(StatUtil.log(bts), StatUtil.log(btss))));

        } else {
            histogramDataset.addSeries(comparable, bts, bins);
            ecdfData.put(comparable, new ECDFData(BelowDetectionLimit.calcECDF(bts, btss)));
        }
    }

    /**
     * Passes the histogram type on to the inner dataset and also fires an event from this wrapper
     * to the local listeners.
     */
    public void setType(HistogramType histogramType) {
        histogramDataset.setType(histogramType);
        fireDataSetChanged(new DatasetChangeEvent(this, this));
    }

    /**
     * CDF and QQ end each item at the ECDF x of that same item.
     */
    public Number getEndX(int i, int i1) {
        Number number = Double.NaN;
        if (type == ChartType.PDF) {
            number = histogramDataset.getEndX(i, i1);
        } else if (type == ChartType.CDF) {
            Comparable comparable = getSeriesKey(i);
            ECDFData ecdfData1 = ecdfData.get(comparable);
            if (ecdfData1 != null)
                number = ecdfData1.getX(i1);
        } else if (type == ChartType.QQ) {
            Comparable comparable = getSeriesKey(i);
            ECDFData ecdfData1 = ecdfData.get(comparable);
            if (ecdfData1 != null)
                number = ecdfData1.getX(i1);
        }
        return number;
    }

    public double getMaxX( ){
        double max = 0.0;;
        for ( int i = 0; i < getSeriesCount() ; i++ ) {
            max = Math.max( max, getMax( i ) );
        }
        return max;
    }

    public double getMinX() {
        double min = 0;
        for ( int i = 0; i < getSeriesCount() ; i++ ){
            min = Math.min( min, getMin( i ) );
        }
        return min;
    }

    /**
     * Reads the ECDF data whatever the chart type; an index at or past the series count gives the
     * defaults 1.0 here and 0.0 in getMin.
     */
    public double getMax(int i) {
        if (i < getSeriesCount() ){
            Comparable comparable = getSeriesKey( i );
            return ecdfData.get(comparable).getMax();
        }else{
            return 1.0;
        }
    }

    public double getMin(int i) {
        if ( i < getSeriesCount( ) ){
            Comparable comparable = getSeriesKey( i );
            return ecdfData.get(comparable).getMin();
        }else{
            return 0.0;
        }
    }

    public double getEndXValue(int i, int i1) {
        return (Double) getEndX(i, i1);
    }

    public Number getEndY(int i, int i1) {
        Number number = Double.NaN;
        if (type == ChartType.PDF) {
            number = histogramDataset.getEndX(i, i1);
        } else if (type == ChartType.CDF) {
            Comparable comparable = getSeriesKey(i);
            ECDFData ecdfData1 = ecdfData.get(comparable);
            if (ecdfData1 != null)
                number = ecdfData1.getY(i1);
        }
        return number;
    }

    public double getEndYValue(int i, int i1) {
        if (type == ChartType.QQ) {
            return (Double) getX(i, i1);
        } else {
            return (Double) getY(i, i1);
        }
    }

    /**
     * For CDF, item i1 starts at the previous point, so intervals link consecutive ECDF points.
     * For example, with x values {2, 5, 9}, item 1 spans 2 to 5 and item 0 spans 2 to 2.
     */
    public Number getStartX(int i, int i1) {
        Number number = Double.NaN;
        if (type == ChartType.PDF) {
            number = histogramDataset.getStartX(i, i1);
        } else if (type == ChartType.CDF) {
            Comparable comparable = getSeriesKey(i);
            ECDFData ecdfData1 = ecdfData.get(comparable);
            if (ecdfData1 != null) {
                if (i1 == 0) {
                    number = ecdfData1.getX(0);
                } else {
                    number = ecdfData1.getX(i1 - 1);
                }
            }
        }
        return number;
    }

    public double getStartXValue(int i, int i1) {
        return (Double) getStartX(i, i1);
    }

    /**
     * Uses the same previous-point rule as getStartX, so each CDF step starts at the earlier
     * point's probability.
     */
    public Number getStartY(int i, int i1) {
        Number number = Double.NaN;
        if (type == ChartType.PDF) {
            number = histogramDataset.getStartY(i, i1);
        } else if (type == ChartType.CDF) {
            Comparable comparable = getSeriesKey(i);
            ECDFData ecdfData1 = ecdfData.get(comparable);
            if (ecdfData1 != null) {
                if (i1 == 0) {
                    number = ecdfData1.getY(0);
                } else {
                    number = ecdfData1.getY(i1 - 1);

                }
            }
        }
        return number;
    }

    public double getStartYValue(int i, int i1) {
        return (Double) getStartY(i, i1);
    }

    public void clear() {
        // Listeners are detached from the old inner dataset before it is dropped, attached to the
        // new one, then re-notified through fireDataSetChanged.
        for (DatasetChangeListener d : listeners) {
            histogramDataset.removeChangeListener(d);
        }
        // The new inner dataset starts with the library's default histogram type and group, so a
        // type or group set earlier must be set again.
        histogramDataset = new HistogramDataset();
        for (DatasetChangeListener d : listeners) {
            histogramDataset.addChangeListener(d);
        }
        // Emptied together with the histogram, so both stores stay keyed by the same series.
        ecdfData = new HashMap<Comparable, ECDFData>();
        fireDataSetChanged(new DatasetChangeEvent(this, this));
    }
}
