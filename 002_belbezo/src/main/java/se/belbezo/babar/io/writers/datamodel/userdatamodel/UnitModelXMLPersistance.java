/*
 * Writes every unit in a data model's UnitModel inside a unit_model element. Each unit becomes an
 * empty unit element with its expression and its GUID as attributes.
 */
package se.belbezo.babar.io.writers.datamodel.userdatamodel;

import java.util.Iterator;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.data.unit.Unit;
import se.belbezo.babar.domain.settings.UnitModel;
import se.belbezo.facilialib.io.writers.BasicXMLPersistence;
import se.belbezo.facilialib.io.writers.DataObjectXMLPersistence;

public class UnitModelXMLPersistance extends DataObjectXMLPersistence<DataModel> {

	public UnitModelXMLPersistance(){
		this(null);
	}
	
	public UnitModelXMLPersistance(BasicXMLPersistence<DataModel> writer) {
		super(writer);
	}

	public void store(DataModel object) {
		startTag("unit_model");
		storeUnitDefinitions(object.getUnitModel());
		endTag("unit_model");
	}

	private void storeUnitDefinitions(UnitModel object) {

		Iterator iterator = object.iterator();
		Unit unitNr = null;
		while (iterator.hasNext()) {
			unitNr = (Unit) iterator.next();
			// Cleared on each pass so that no attribute from the previous unit is carried onto
			// this one.
			clearAttributes();
			setAttribute("expression", unitNr.getExpression());
			appendAttribute("guid", unitNr.getGUID() + "");
			startTag("unit", attr);
			endTag("unit");


		}
		
	}
	
}
