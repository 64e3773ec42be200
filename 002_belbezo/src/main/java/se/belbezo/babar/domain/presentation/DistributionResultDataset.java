/*
 * Offers a result model through the XY dataset interface while reporting no data. The series count
 * and item counts are zero, X and Y values are zero, and keys, units and domain order are null.
 * The setters for the result model and for the size check change nothing. Change notification goes
 * through the base dataset's listener mechanism.
 */
package se.belbezo.babar.domain.presentation;

import org.jfree.data.DomainOrder;
import org.jfree.data.general.AbstractDataset;
import org.jfree.data.xy.XYDataset;

import se.belbezo.babar.domain.ResultModel;
import se.belbezo.babar.presentation.ResultModelDataset;
import se.belbezo.facilialib.domain.common.IUnit;

public class DistributionResultDataset extends AbstractDataset implements ResultModelDataset {
	private static final long serialVersionUID = 379569361346708462L;
	private XYDataset delegate;
	public DistributionResultDataset() {
		super();
	}

	@Override
	public IUnit getDomainUnit(int index) {
		return null;
	}

	@Override
	public IUnit getRangeUnit(int index) {
		return null;
	}

	@Override
	public boolean isCheckSize() {
		return false;
	}

	/**
	 * Drops the delegate reference first, then fires a dataset-changed event so registered
	 * listeners redraw.
	 */
	@Override
	public void notifyDataChanged() {
		delegate = null;
		this.fireDatasetChanged();
	}

	@Override
	public void setCheckSize(boolean checkSize) {
	}

	@Override
	public void setResultModel(ResultModel model) {
	}

	public DomainOrder getDomainOrder() {
		return null;
	}

	@Override
	public int getItemCount(int series) {
		return 0;
	}

	public Number getX(int series, int item) {
		return null;
	}

	@Override
	public double getXValue(int series, int item) {
		return 0;
	}

	public Number getY(int series, int item) {
		return null;
	}

	@Override
	public double getYValue(int series, int item) {
		return 0;
	}

	@Override
	public int getSeriesCount() {
		return 0;
	}

	public Comparable getSeriesKey(int series) {
		return null;
	}

	public int indexOf(Comparable seriesKey) {
		return 0;
	}

	/**
	 * Returns a new empty instance instead of copying fields, so the delegate reference is not
	 * carried over.
	 */
	@Override
	public Object clone() {
		return new DistributionResultDataset();
	}
}
