/*
 * Pairs a distribution with legend column-value pairs, an emphasis flag and an optional prefix.
 * Instances are ordered by a label made of the prefix followed by the plot label built from the
 * legend info. When two labels match, equals defers to the distributions' own equality, while
 * compareTo orders by the distributions' hash codes.
 */
package se.belbezo.babar.domain.presentation;

import se.belbezo.babar.domain.data.ColumnValuePair;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.math.stat.samp.IDistribution;

public class PDFStruct implements Comparable<PDFStruct>  {
	private IDistribution dist;
	private ColumnValuePair[] legendInfo;
	/**
	 * Set only by the constructor; the class has no setter for it.
	 */
	private boolean emphasized;
	/**
	 * Left null until setPre is called, in which case concatenation puts the text null at the
	 * front of the label.
	 */
	private String pre;

	public PDFStruct(ColumnValuePair[] legendInfo, IDistribution dist, boolean emphasized) {
		this.setLegendInfo(legendInfo);
		this.setDist(dist);
		this.emphasized = emphasized;
		
	}

	public boolean equals(Object anObject) {
		if(anObject == null)
			return false;

		if(anObject instanceof PDFStruct) {
			PDFStruct compare = (PDFStruct)anObject;
			// Both labels are built with the same false flag, so they are compared in the same
			// form.
			String compareLabel = compare.getPre() + DataUtil.createPlotLabel(compare.getLegendInfo(),false);
			String thisLabel = this.getPre() + DataUtil.createPlotLabel(this.getLegendInfo(),false);
			
			// When the labels match, equality depends on the distributions; when they differ, the
			// else branch always yields false.
			if(thisLabel.compareTo(compareLabel) == 0) {
				return this.getDist().equals(compare.getDist());
			} else {
				return thisLabel.compareTo(compareLabel) == 0;
			}
		} else {
			return false;
		}
	}

	public void setDist(IDistribution dist) {
		this.dist = dist;
	}

	public IDistribution getDist() {
		return dist;
	}

	public void setLegendInfo(ColumnValuePair[] legendInfo) {
		this.legendInfo = legendInfo;
	}

	public ColumnValuePair[] getLegendInfo() {
		return legendInfo;
	}

	public boolean getEmphasized() {
		return this.emphasized;
	}

	public void setPre(String pre) {
		this.pre = pre;
	}

	public String getPre() {
		return pre;
	}

	/**
	 * A null argument raises NullPointerException, as the Comparable contract requires.
	 */
	@Override
	public int compareTo(PDFStruct o) {
		if(o == null)
			throw new NullPointerException();

		if(o instanceof PDFStruct) {
			PDFStruct that = o;
			String thatLabel = that.getPre() + DataUtil.createPlotLabel(that.getLegendInfo(),false);
			String thisLabel = this.getPre() + DataUtil.createPlotLabel(this.getLegendInfo(),false);
			
			if(thisLabel.compareTo(thatLabel) == 0) {
				// When the labels are equal, the distributions' hash codes decide the order, which
				// is reduced to -1, 0 or 1.
				int hashThis = this.getDist().hashCode();
				int hashThat = that.getDist().hashCode();

				int diff = hashThis - hashThat;
				
				if(diff < 0) {
					return -1;
				} else if(diff > 0) {
					return 1;
				} else {
					return 0;
				}
			} else {
				// Otherwise the labels' lexicographic order decides, so a label starting with A
				// sorts before one starting with B.
				return thisLabel.compareTo(thatLabel);
			}
		} else {	
			return -1;
		}
	}
}
