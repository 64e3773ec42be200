package se.belbezo.facilialib.gui.component.pdfeditor;

import java.awt.Color;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;

public class DiscreteChart extends DistributionChart {

    /**
     * Narrow bars leave a thin spike at each integer.
     */
    private static final double SPIKE_MARGIN = 0.8;

    private final XYBarRenderer renderer;

    /**
     * Bar chart for discrete distributions: each integer x is a light grey bar from x to x+1, or a
     * spike when spikes are on. The value axis follows the data, as in the continuous chart.
     */
    public DiscreteChart() {
        super();
        XYPlot plot = (XYPlot) getPlot();
        renderer = new XYBarRenderer();
        renderer.setBarPainter(new StandardXYBarPainter());
        renderer.setShadowVisible(false);
        renderer.setSeriesPaint(0, Color.LIGHT_GRAY);
        renderer.setDrawBarOutline(true);
        renderer.setSeriesOutlinePaint(0, Color.GRAY);
        plot.setRenderer(renderer);
        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        rangeAxis.setAutoRangeIncludesZero(true);
        rangeAxis.setStandardTickUnits(new ScientificTickUnitSource());
        NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
        domainAxis.setAutoRangeIncludesZero(false);
        domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
    }

    /**
     * Spikes suit probabilities of single values (pdf, hazard); full bars suit the step functions
     * (cdf, survival).
     */
    public void setDisplaySpikes(boolean spikes) {
        renderer.setMargin(spikes ? SPIKE_MARGIN : 0.0);
    }
}
