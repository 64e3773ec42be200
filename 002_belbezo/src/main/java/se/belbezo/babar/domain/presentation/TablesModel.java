/*
 * A data object model typed to Table that keeps the presentation model it was created for.
 */
package se.belbezo.babar.domain.presentation;

import se.belbezo.babar.domain.PresentationModel;
import se.belbezo.babar.presentation.Table;
import se.belbezo.facilialib.domain.model.DataObjectModel;

public class TablesModel extends DataObjectModel<Table> {
	private PresentationModel parent;

	public TablesModel(PresentationModel parent) {
		this.parent = parent;
	}
}
