package se.belbezo.babar.presentation;

import org.jfree.data.xy.XYDataset;

import se.belbezo.babar.domain.ResultModel;
import se.belbezo.facilialib.domain.common.IUnit;

/**
 * A chart dataset drawn from a result model, with the units of its axes.
 */
public interface ResultModelDataset extends XYDataset {

	/**
	 * Setting a model gives the dataset its data. notifyDataChanged signals later changes in that
	 * model.
	 */
	public void setResultModel(ResultModel model);

	public IUnit getDomainUnit(int index);

	public IUnit getRangeUnit(int index);

	public boolean isCheckSize();

	public void setCheckSize(boolean checkSize);

	/**
	 * Tells the dataset's listeners that the result model's data changed.
	 */
	public void notifyDataChanged();
}
