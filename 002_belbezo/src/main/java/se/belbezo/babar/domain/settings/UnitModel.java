/*
 * A DataObjectModel of Unit objects, built on the project's DataModel, which is handed to the
 * superclass constructor.
 */
package se.belbezo.babar.domain.settings;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.data.unit.Unit;
import se.belbezo.facilialib.domain.model.DataObjectModel;

/**
 * The units of a project.
 */
public class UnitModel extends DataObjectModel<Unit> {

	private static final long serialVersionUID = 1L;

	public UnitModel(DataModel model) {
		super(model);
	}
}
