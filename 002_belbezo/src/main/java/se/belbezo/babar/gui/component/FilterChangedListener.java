package se.belbezo.babar.gui.component;

import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;

/**
 * Told by a {@link DataReviewFilterModel} each time its filter changes.
 */
public interface FilterChangedListener {

	/**
	 * Read the new filter from the source.
	 */
	void filterChanged(DataReviewFilterModel source);
}
