/*
 * Provides a log-scaled axis that ranges itself only on data above the axis's smallest allowed
 * value, so zeros or negatives in an XY plot cannot pull the lower bound down. autoAdjustRange
 * takes that filtered range, widens ranges that are single-valued or too narrow, and applies
 * margins in log space before setting the range. The two tick refresh methods step from the log of
 * the lower bound to the log of the upper bound in tick-unit steps. At each step they add a
 * labelled tick and unlabelled minor ticks spaced linearly up to the next step.
 */
package se.belbezo.babar.domain.presentation;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.TickType;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.ValueAxisPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

public class FixedLogAxis extends LogAxis {
	private final double minRangeMagnitude = 0.5;

	public FixedLogAxis(String label) {
		super(label);
	}
	
	/**
	 * Scans every item of every non-null dataset in the plot and keeps only values strictly
	 * greater than getSmallestValue(). It returns null when nothing qualifies, for example a
	 * series made only of zeros when the smallest value is positive.
	 */
	public Range getDataRangeAboveSmallestNumber(XYPlot plot) {
		double smallestNumber = getSmallestValue(); 

		double min = java.lang.Double.POSITIVE_INFINITY;
		double max = java.lang.Double.NEGATIVE_INFINITY;
		
		// The axis is checked by identity against the plot's first domain axis; when it matches, X
		// values are read, and otherwise Y values are read.
		boolean x = plot.getDomainAxis() == this;
		
		for(int i = 0; i < plot.getDatasetCount(); i++) {
			XYDataset dataset = plot.getDataset(i);
			if(dataset != null) {
				for(int j = 0; j < dataset.getSeriesCount(); j++) {
					for(int k = 0; k < dataset.getItemCount(j); k++ ) {
						double number;
						if(x) {
							number = dataset.getXValue(j, k);
						} else {
							number = dataset.getYValue(j, k);
						}
						
						if(number > smallestNumber) {
							if(number < min) {
								min = number;
							}
							
							if(number > max) {
								max = number;
							}
						}
					}
				}
				
			}
		}
		
		// Both sentinels are replaced by the first qualifying value, so this test only detects the
		// case where no value qualified.
		if(min != java.lang.Double.POSITIVE_INFINITY && max != java.lang.Double.NEGATIVE_INFINITY) {
			return new Range(min,max);
		} else {
			return null;
		}
	}

	/**
	 * A set number format override takes precedence over the tick unit's own formatting. (The axis
	 * library's own createTickLabel gives styled text, so this plain-text label has a name of its own.)
	 */
	public String createTickText(double value) {
        if (getNumberFormatOverride() != null) {
            return getNumberFormatOverride().format(value);
        } else {
            return getTickUnit().valueToString(value);
        }
    }
	
	
	/**
	 * Steps through log space by the tick unit size; for example, base 10, bounds 1 and 1000 and a
	 * unit of 1 give labelled ticks at 1, 10, 100 and 1000.
	 */
	protected List refreshTicksHorizontal(Graphics2D g2, Rectangle2D dataArea, RectangleEdge edge) {
        Range range = getRange();
        List ticks = new ArrayList();
        g2.setFont(getTickLabelFont());
        if (isAutoTickUnitSelection()) {
            selectAutoTickUnit(g2, dataArea, edge);
        }

        double start = calculateLog(getLowerBound());
        double end = calculateLog(getUpperBound());
        double current = start;
        while (current <= end) {
            double v = calculateValue(current);
            // Values that fall outside the axis range get no tick.
            if (range.contains(v)) {
                ticks.add(new NumberTick(TickType.MAJOR, v, createTickText(v), 
                        TextAnchor.TOP_CENTER, TextAnchor.CENTER, 0.0));
            }
            // next is the value one tick unit further on, and it bounds the minor ticks for this
            // step.
            double next = Math.pow(getBase(), current + getTickUnit().getSize());
            for (int minorTick = 1; minorTick < getMinorTickCount(); minorTick++) {
            	// The gap from v to next is split into getMinorTickCount() equal linear parts,
            	// starting at 1 so v is not repeated. With v = 10, next = 100 and a count of 10,
            	// minor ticks fall at 19, 28, and so on up to 91.
            	double minorV = v + minorTick * ((next - v) / getMinorTickCount());
            	if (range.contains(minorV)) {
                    ticks.add(
                        new NumberTick(
                            TickType.MINOR, minorV, "", TextAnchor.TOP_CENTER, 
                            TextAnchor.CENTER, 0.0
                        )
                    );
            	}
            }
            current = current + getTickUnit().getSize();
        }
        return ticks;
    }

	/**
	 * Follows the same log-space walk and minor-tick spacing as the horizontal version, but
	 * anchors labels at CENTER_RIGHT to suit a vertical axis.
	 */
	protected List refreshTicksVertical(Graphics2D g2, Rectangle2D dataArea, RectangleEdge edge) {
        Range range = getRange();
        List ticks = new ArrayList();
        g2.setFont(getTickLabelFont());
        if (isAutoTickUnitSelection()) {
            selectAutoTickUnit(g2, dataArea, edge);
        }

        double start = calculateLog(getLowerBound());
        double end = calculateLog(getUpperBound());
        double current = start;
        while (current <= end) {
            double v = calculateValue(current);
            if (range.contains(v)) {
                ticks.add(new NumberTick(TickType.MINOR, v, createTickText(v),
                        TextAnchor.CENTER_RIGHT, TextAnchor.CENTER, 0.0));
            }
            double next = Math.pow(getBase(), current + getTickUnit().getSize());
            for (int minorTick = 1; minorTick < getMinorTickCount(); minorTick++) {
                double minorV = v + minorTick 
                        * ((next - v) / getMinorTickCount());
                if (range.contains(minorV)) {
                    ticks.add(new NumberTick(TickType.MINOR, minorV, "", 
                            TextAnchor.CENTER_RIGHT, TextAnchor.CENTER, 0.0));
                }
            }
            current = current + getTickUnit().getSize();
        }
        return ticks;
    }

	/**
	 * Recomputes the range from plot data; it does nothing when the axis has no plot or the plot
	 * is not a ValueAxisPlot.
	 */
	protected void autoAdjustRange() {
        Plot plot = getPlot();
        if (plot == null) {
            return;  // no plot, no data
        }

        if (plot instanceof ValueAxisPlot) {
            ValueAxisPlot vap = (ValueAxisPlot) plot;

            Range r;
            // XY plots use the filtered scan, so values at or below the smallest value are
            // ignored, while other plots supply their full data range.
            if(vap instanceof XYPlot) {
            	r = getDataRangeAboveSmallestNumber((XYPlot)vap);
            } else {
                r = vap.getDataRange(this);
            }

            // When no data qualifies, the default auto range is used instead.
            if (r == null) {
                r = getDefaultAutoRange();
            }

            double upper = r.getUpperBound();
            // The lower bound is raised to at least the smallest value, because the logarithm of
            // zero or of a negative number is undefined.
            double lower = Math.max(r.getLowerBound(), getSmallestValue());
            double range = upper - lower;
            
            // if fixed auto range, then derive lower bound...
            double fixedAutoRange = getFixedAutoRange();
            // A positive fixed auto range keeps the upper bound and puts the lower bound that
            // distance below it, still clamped. This branch applies no minimum-size widening and
            // no margins.
            if (fixedAutoRange > 0.0) {
                lower = Math.max(upper - fixedAutoRange, getSmallestValue());
                
            }
            // ensure the autorange is at least <minRange> in size...
            else {
            	double minRange = getAutoRangeMinimumSize();
                // A single-valued range is widened by one power of the base on each side, so a
                // lone value of 5 in base 10 becomes 0.5 to 50.
                if (range == 0) {
                    upper = upper * getBase();
                    lower = lower / getBase();
                } else if (range < minRange) {
                     double expand = (minRange - range) / 2;
                     upper = upper + expand;
                     lower = Math.max(getSmallestValue(),lower - expand);
                }
    
                // apply the margins in log space
                double logUpper = calculateLog(upper);
                double logLower = calculateLog(lower);
                
                double logRange = logUpper - logLower;
                
                // Margins are fractions of the log span: bounds 1 and 1000 in base 10 span 3, so
                // margins of 0.05 move the log bounds to -0.15 and 3.15.
                logUpper = logUpper + getUpperMargin() * logRange;
                logLower = logLower - getLowerMargin() * logRange;
                
                upper = calculateValue(logUpper);
                lower = calculateValue(logLower);
            }
            // The two false flags leave auto range switched on and send no change event to
            // listeners.
            setRange(new Range(lower, upper), false, false);
        }
	}

	
}
