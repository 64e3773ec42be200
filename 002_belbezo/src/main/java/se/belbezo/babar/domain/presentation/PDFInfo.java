/*
 * Holds a distribution together with the string array used for its legend. Both are set through
 * the setters during construction and can be replaced later, and the array is stored by reference.
 */
package se.belbezo.babar.domain.presentation;

import se.belbezo.math.stat.samp.AbstractDistribution;

public class PDFInfo {
	private AbstractDistribution dist;
	private String[] legendInfo;

	public PDFInfo(AbstractDistribution dist, String[] legendInfo) {
		this.setDist(dist);
		this.setLegend(legendInfo);
	}

	public AbstractDistribution getDist() {
		return dist;
	}

	public void setDist(AbstractDistribution dist) {
		this.dist = dist;
	}

	public String[] getLegend() {
		return legendInfo;
	}

	public void setLegend(String[] legendInfo) {
		this.legendInfo = legendInfo;
	}
}
