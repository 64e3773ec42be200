/*
 * Sets up the base chart for continuous distributions: series 0 is drawn as a light gray filled
 * area, and both number axes fit the data exactly with no margins. The y axis always includes zero
 * and uses scientific tick units; the x axis snaps to zero only when the data reach it.
 */
package se.belbezo.facilialib.gui.component.pdfeditor;

import java.awt.Color;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;

public class ContinuousChart extends DistributionChart {
    public ContinuousChart() {
  	  super();
  	  XYPlot plot = (XYPlot) getPlot();
  	  // Null tooltip and URL generators.
  	  XYAreaRenderer renderer = new XYAreaRenderer(XYAreaRenderer.AREA, null, null);
  	  renderer.setSeriesPaint(0,Color.LIGHT_GRAY);
  	  renderer.setSeriesOutlinePaint(0, Color.LIGHT_GRAY);
  	  plot.setRenderer(renderer);
       //Y-axis
       NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
       rangeAxis.setAutoRange(true);
       rangeAxis.setAutoRangeIncludesZero(true);
       rangeAxis.setAutoRangeStickyZero(false);
       rangeAxis.setUpperMargin(0d);
       rangeAxis.setLowerMargin(0d);
       rangeAxis.setStandardTickUnits(new ScientificTickUnitSource());
       
       //X-axis
       NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
       domainAxis.setAutoRange(true);
       domainAxis.setAutoRangeIncludesZero(false);
       domainAxis.setAutoRangeStickyZero(true);
       domainAxis.setUpperMargin(0d);
       domainAxis.setLowerMargin(0d);
    }
}
