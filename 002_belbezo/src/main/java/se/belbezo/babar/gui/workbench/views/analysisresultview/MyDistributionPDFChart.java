/*
 * Draws a density chart on an XYPlot that starts with an empty dataset, two number axes and no
 * renderer, and marks an interval on it. A dashed gray line stands at a point x, labelled lines X1
 * and X2 stand at the interval bounds, and translucent white bands cover everything below X1 and
 * above X2. The constructor registers all five markers on the plot once. setMarks then only moves
 * them, so repeated calls need no re-adding.
 */
package se.belbezo.babar.gui.workbench.views.analysisresultview;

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

public class MyDistributionPDFChart extends JFreeChart
{
  /**
   * Band from x2 to positive infinity; setMarks moves only its start, so it always reaches the
   * right edge, and alpha 0.5 dims the curve outside the interval.
   */
  private final  IntervalMarker upperMarker = new IntervalMarker(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Color.WHITE, new BasicStroke(), Color.WHITE, new BasicStroke(), .5f);
  /**
   * Mirror band from negative infinity up to x1; only its end value is ever moved.
   */
  private final  IntervalMarker lowerMarker = new IntervalMarker(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Color.WHITE, new BasicStroke(), Color.WHITE, new BasicStroke(), .5f);
  /**
   * Dashed gray line, 5 units drawn and 5 skipped, with square caps and mitred joins; its value
   * stays NaN until setMarks runs.
   */
  private final  ValueMarker     marker = new ValueMarker(Double.NaN, Color.gray, new BasicStroke(1.0f, 2, 0, 10.0f, new float[]{5.0f, 5.0f}, 0.0f));
  private final ValueMarker lowerLabelMarker = new ValueMarker(Double.NaN, Color.gray, new BasicStroke());//Label marker
  private final ValueMarker upperLabelMarker = new ValueMarker(Double.NaN, Color.gray, new BasicStroke());//Label marker
  public MyDistributionPDFChart(boolean createLegend)
  {
    super("", new Font("SansSerif", Font.PLAIN, 12), new XYPlot(new DefaultXYDataset(), new NumberAxis(), new NumberAxis(), null), createLegend);
    XYPlot plot = (XYPlot)getPlot();
    plot.addDomainMarker(marker);
    plot.addDomainMarker(upperMarker);
    plot.addDomainMarker(lowerMarker);
    plot.addDomainMarker(upperLabelMarker);
    plot.addDomainMarker(lowerLabelMarker);

    marker.setLabel("X");
    marker.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
    marker.setLabelOffset(new RectangleInsets(0,0,5,5));

    lowerLabelMarker.setLabel("X1");
    lowerLabelMarker.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
    lowerLabelMarker.setLabelOffset(new RectangleInsets(0,0,5,8));
    upperLabelMarker.setLabel("X2");
    upperLabelMarker.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
    upperLabelMarker.setLabelOffset(new RectangleInsets(0,0,5,8));
  }

  public void setMarks(double x1, double x, double x2)
  {
      // Bounds may arrive in either order: setMarks(5, 3, 1) becomes x1 = 1, x2 = 5, shading below
      // 1 and above 5 with the dashed line at 3.
      if (x1 > x2)
      {
		  double tmp = x2;
		  x2 = x1;
		  x1 = tmp;
	  }
	  upperMarker.setStartValue(x2);
	  upperLabelMarker.setValue(x2);

	  lowerMarker.setEndValue(x1);
	  lowerLabelMarker.setValue(x1);

	  marker.setValue(x);
  }
}
