/*
 * Builds a titled chart whose plot is a fresh category plot when the flag is true and a fresh XY
 * plot otherwise.
 */
package se.belbezo.babar.domain.presentation;

import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.XYPlot;

import se.belbezo.babar.presentation.Chart;

public class DistributionResultChart extends Chart {
	public DistributionResultChart(boolean category, String title) {
		super(title);
		if(category) {
			this.setPlot(new CategoryPlot());
		} else {
			this.setPlot(new XYPlot());
		}
	}
}
