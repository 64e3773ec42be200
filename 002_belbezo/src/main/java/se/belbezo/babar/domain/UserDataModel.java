/*
 * Holds column-based user datasets and adds each one while switching the global silent-selection
 * flag, so the caller decides whether adding triggers selection.
 */
package se.belbezo.babar.domain;

import java.io.Serializable;

import se.belbezo.babar.gui.workbench.BabarSelectionManager;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.domain.model.DataObjectModel;

public class UserDataModel extends DataObjectModel<ColumnBasedData> implements Serializable{

	public UserDataModel(DataModel model)  {
		super(model);
	}

	public boolean add(ColumnBasedData usersdata, boolean selectateAfterAdding) {
		// The earlier flag is saved and restored afterwards, so this call leaves the global
		// setting as it found it.
		boolean oldState = BabarSelectionManager.isSilentDataSelection();
		BabarSelectionManager.setSilentDataSelection(!selectateAfterAdding);
		super.add(usersdata);
		usersdata.setParent(this);
		BabarSelectionManager.setSilentDataSelection(oldState);
		return true;
	}
	
	
	
}
