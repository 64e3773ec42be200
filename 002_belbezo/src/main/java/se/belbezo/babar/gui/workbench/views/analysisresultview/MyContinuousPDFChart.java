/*
 * Density chart for a continuous distribution that keeps the parent's interval markers and moves
 * the legend to the bottom centre.
 */
package se.belbezo.babar.gui.workbench.views.analysisresultview;

import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.VerticalAlignment;

public class MyContinuousPDFChart extends MyDistributionPDFChart
{

	public MyContinuousPDFChart(boolean createLegend)
	{
		super(createLegend);
	    this.getLegend().setVerticalAlignment(VerticalAlignment.BOTTOM);
	    this.getLegend().setHorizontalAlignment(HorizontalAlignment.CENTER);
	}
}
