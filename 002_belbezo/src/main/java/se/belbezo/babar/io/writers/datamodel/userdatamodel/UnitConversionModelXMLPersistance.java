/*
 * Writes every unit conversion in a data model's UnitConversionModel inside a unitconversionmodel
 * element. Each conversion becomes an unitconversion element with no content. Its source and
 * target units are given by GUID, next to its multiplicative factor and name.
 */
package se.belbezo.babar.io.writers.datamodel.userdatamodel;

import java.util.Iterator;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.UnitConversionModel;
import se.belbezo.babar.domain.data.unit.UnitConversion;
import se.belbezo.facilialib.io.writers.BasicXMLPersistence;
import se.belbezo.facilialib.io.writers.DataObjectXMLPersistence;

public class UnitConversionModelXMLPersistance  extends DataObjectXMLPersistence<DataModel> {

	public UnitConversionModelXMLPersistance(){
		this(null);
	}
	
	public UnitConversionModelXMLPersistance(BasicXMLPersistence<DataModel> writer) {
		super(writer);
	}

	public void store(DataModel object) {
		startTag("unitconversionmodel");
		storeUnitConversionsDefinitions(object.getUnitConversionModel());
		endTag("unitconversionmodel");
	}

	private void storeUnitConversionsDefinitions(UnitConversionModel object) {

		UnitConversion uc = null;
		Iterator iterator = object.iterator();
		while (iterator.hasNext()) {
			uc = (UnitConversion) iterator.next();
			// Cleared on each pass so that no attribute from the previous conversion is carried
			// onto this one.
			clearAttributes();
			// Units are referenced only by GUID, which matches the guid attribute the unit writer
			// gives each unit.
			setAttribute("fromGUID", uc.getFrom().getGUID() + "");
			appendAttribute("toGUID", uc.getTo().getGUID()+"");
			appendAttribute("multiplicativefactor", uc.getFactor() + "");
			appendAttribute("name", uc.getName());
			startTag("unitconversion", attr);
			endTag("unitconversion");
		}

		
	}
	
}
