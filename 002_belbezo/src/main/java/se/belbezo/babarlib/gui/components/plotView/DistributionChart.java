/*
 * Builds an empty XYPlot chart, with no renderer and no legend, that holds five domain markers.
 * These are a dashed line at a chosen x, semi-transparent white bands beyond a min and max, and
 * grey lines labelled X1 and X2 at those two ends. All markers start at infinity or NaN, so none
 * shows until setMarks places them.
 */
package se.belbezo.babarlib.gui.components.plotView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleInsets;

public class DistributionChart extends JFreeChart {
    private final IntervalMarker upperMarker;
    private final IntervalMarker lowerMarker;
    private final ValueMarker upperLabelMarker;
    private final ValueMarker lowerLabelMarker;
    private final ValueMarker marker;

    public DistributionChart() {
        super("", new Font("SansSerif", Font.PLAIN, 12),
                new XYPlot(new DefaultXYDataset(), new NumberAxis(), new NumberAxis(), null), false);
        // Starts and ends at positive infinity; setMarks moves only its start, giving a band from
        // max to infinity that shades everything right of max.
        upperMarker = new IntervalMarker(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Color.WHITE, new BasicStroke(), Color.WHITE, new BasicStroke(), 0.5f);
        // Mirror of the upper band; setMarks moves only its end, so the band runs from negative
        // infinity to min.
        lowerMarker = new IntervalMarker(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Color.WHITE, new BasicStroke(), Color.WHITE, new BasicStroke(), 0.5f);
        // A NaN value keeps the line off the plot until setMarks gives it a position.
        upperLabelMarker = new ValueMarker(Double.NaN, Color.gray, new BasicStroke());
        lowerLabelMarker=new ValueMarker(Double.NaN, Color.gray, new BasicStroke());
        float[] dash = {5, 5};
        // A dash pattern of 5 units drawn and 5 units skipped, used for the central x marker.
        BasicStroke stroke = new BasicStroke(1,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,10,dash,0);
        marker = new ValueMarker(Double.NaN, Color.gray, stroke);
        XYPlot xyPlot = (XYPlot) getPlot();
        xyPlot.addDomainMarker(marker);
        xyPlot.addDomainMarker(upperMarker);
        xyPlot.addDomainMarker(lowerMarker);
        xyPlot.addDomainMarker(upperLabelMarker);
        xyPlot.addDomainMarker(lowerLabelMarker);
        marker.setLabel("X");
        marker.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
        marker.setLabelOffset(new RectangleInsets(0.0, 0, 5, 5));
        lowerLabelMarker.setLabel("X1");
        lowerLabelMarker.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
        lowerLabelMarker.setLabelOffset(new RectangleInsets(0.0, 0, 5, 8));
        upperLabelMarker.setLabel("X2");
        upperLabelMarker.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
        upperLabelMarker.setLabelOffset(new RectangleInsets(0.0, 0, 5, 8));
    }

    /**
     * Swaps the ends so min is never above max. For example, setMarks(8, 5, 2) shades below 2 and
     * above 8 and draws X at 5. x is not checked against the range.
     */
    public void setMarks( double min, double x, double max ){
        if ( min > max ) {
            double temp = min;
            min = max;
            max = temp;
        }
        upperMarker.setStartValue(max);
        upperLabelMarker.setValue(max);
        lowerMarker.setEndValue(min);
        lowerLabelMarker.setValue(min);
        marker.setValue(x);
    }


}
