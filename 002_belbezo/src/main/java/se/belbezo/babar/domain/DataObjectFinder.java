/*
 * Looks up a data object by its id string in the user data model of whichever project the
 * workbench currently has selected.
 */
package se.belbezo.babar.domain;

import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.facilialib.domain.common.IDataObject;

public class DataObjectFinder {

    public IDataObject getById(String id) {
	return BabarWorkbench.getSelectionManager().getSelectedProject().getDataModel().getUserDataModel().getById(id);
    }

}
