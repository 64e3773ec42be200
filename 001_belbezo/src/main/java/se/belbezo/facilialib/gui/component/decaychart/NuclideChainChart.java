package se.belbezo.facilialib.gui.component.decaychart;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Chart of nuclide decay chains, where each nuclide is colored by its half-life.
 */
public class NuclideChainChart extends JComponent {

	private static final double DAY = 60 * 60 * 24;
	private static final double YEAR = DAY * 365.25;

	/**
	 * Colors of the half-life bands, shortest first: under a week, under a year, under ten years,
	 * under a million years, and longer.
	 */
	final Color[] colorCoding = { Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.BLUE };

	private static final double[] BAND_LIMITS = { DAY * 7, YEAR, YEAR * 10, YEAR * 1e6 };

	/**
	 * The color of the band of the half-life, given in seconds.
	 */
	public Color getHalfLifeColor(double halfLife) {
		int band = 0;
		while (band < BAND_LIMITS.length && halfLife >= BAND_LIMITS[band]) {
			band++;
		}
		return colorCoding[band];
	}
}
