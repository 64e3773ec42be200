package se.belbezo.babar.domain;

import java.util.Iterator;

import se.belbezo.babar.domain.data.unit.Unit;
import se.belbezo.babar.domain.data.unit.UnitConversion;
import se.belbezo.facilialib.domain.model.DataObjectModel;

public class UnitConversionModel extends DataObjectModel<UnitConversion> {

	public UnitConversionModel(DataModel model) {
		super(model);

	}

	/**
	 * Returns the conversion for two units
	 * 
	 */
	public UnitConversion getConversion(Unit to, Unit from) {
		// Parameter order is (to, from), the reverse of the usual reading. The first pass returns
		// a stored conversion from "from" to "to" as is.
		for(Iterator i = iterator() ; i.hasNext() ; ) {
			UnitConversion con = (UnitConversion)i.next();
			if(con.getFrom().equals(from) && con.getTo().equals(to)) {
				return con;
			}
		}
		
		// If direct conversion is not found, look for the inverse
		// conversion, and create a new direct conversion from it.
		for(Iterator i = iterator() ; i.hasNext() ; ) {
			UnitConversion con = (UnitConversion)i.next();
			if(con.getFrom().equals(to) && con.getTo().equals(from)) {
				// The returned object is new and is not added to this model. A factor of 4 becomes
				// 0.25; a factor of 0 gives infinity.
				return new UnitConversion(con.getTo(), con.getFrom(), 1/con.getFactor());
			}
		}
		// Null means neither direction is stored. Callers must handle it.
		return null;
	}




}
