/*
 * Callback given the data object reference when a data choice changes.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import se.belbezo.babar.domain.data.DataObjectReference;

public interface IDataChooserListener {

	void dataChanged(DataObjectReference dataObjectReference);
}
