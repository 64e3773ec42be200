package se.belbezo.babar.presentation;

import org.jfree.chart.plot.Plot;

import se.belbezo.facilialib.domain.common.DefaultDataObject;

/**
 * A chart of the presentation model: a title and the plot that draws it.
 */
public class Chart extends DefaultDataObject {

	private static final long serialVersionUID = 1L;

	private Plot plot;

	public Chart(String title) {
		// The title is handed to the superclass constructor.
		super(title);
	}

	public void setPlot(Plot plot) {
		this.plot = plot;
	}
}
