/*
 * Builds the base XY chart, with no title or legend, that marks x, X1 and X2 along the x axis. It
 * draws a dashed line at x, solid gray lines labelled X1 and X2, and two half-transparent white
 * bands that cover everything below X1 and above X2, lightening the tails outside the interval.
 * All markers start at infinity or NaN, so none shows until setMarks places them.
 */
package se.belbezo.facilialib.gui.component.pdfeditor;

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

public class DistributionChart extends JFreeChart  {

    /**
     * Both ends start at positive infinity; setMarks moves only the start, so the band spans from
     * X2 upward.
     */
    private final IntervalMarker upperMarker = new IntervalMarker(Double.POSITIVE_INFINITY,Double.POSITIVE_INFINITY,Color.WHITE,new BasicStroke(),Color.WHITE,new BasicStroke(),(float)0.5); 
    private final IntervalMarker lowerMarker;
	private final ValueMarker marker;
	private final ValueMarker lowerLabelMarker;
	private final ValueMarker upperLabelMarker = new ValueMarker(Double.NaN,Color.gray,new BasicStroke());
	
	public DistributionChart(){
		// The plot gets an empty dataset and no renderer; subclasses set the renderer.
		super("",new Font("SansSerif", Font.PLAIN, 12), new XYPlot(new DefaultXYDataset(),new NumberAxis(),new NumberAxis(),null), false);
		lowerMarker = new IntervalMarker(Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY,Color.WHITE,new BasicStroke(),Color.WHITE,new BasicStroke(),(float)0.5);
		lowerLabelMarker = new ValueMarker(Double.NaN,Color.gray,new BasicStroke());
		BasicStroke dashStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[]{5.0f,5.0f}, 0.0f);
		marker = new ValueMarker(Double.NaN,Color.gray,dashStroke);
		XYPlot plot = (XYPlot) getPlot();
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
	
	public void setMarks(double lowerMark, double mark, double upperMark){
		// Swapped so X1 is always the lower bound: setMarks(5, 3, 1) shades below 1 and above 5.
		if(lowerMark>upperMark){
			double remember = lowerMark;
			lowerMark = upperMark;
			upperMark = remember;
		}
		upperMarker.setStartValue(upperMark);
		upperLabelMarker.setValue(upperMark);
		lowerMarker.setEndValue(lowerMark);
		lowerLabelMarker.setValue(lowerMark);
		marker.setValue(mark);
	}
}
