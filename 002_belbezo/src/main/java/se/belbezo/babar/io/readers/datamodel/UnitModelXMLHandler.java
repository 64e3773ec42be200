package se.belbezo.babar.io.readers.datamodel;

import java.beans.PropertyVetoException;

import org.xml.sax.SAXException;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.data.unit.Unit;
import se.belbezo.babar.domain.settings.UnitModel;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.io.readers.BasicXMLHandler;

/**
 * Reads the units of a data model from "unit" elements holding their expression and GUID; the GUID
 * is kept, since the unit conversions refer to their units by it.
 */
public class UnitModelXMLHandler extends BasicXMLHandler<DataModel> {

	private UnitModel unitModel;

	@Override
	public void init(DataModel data) {
		// Both the model and its clearing have to be in place before super.init.
		unitModel = data.getUnitModel();
		// A load replaces the units there are.
		unitModel.clear();
		super.init(data);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals("unit")) {
			Unit unit = Unit.valueOf(getAttribute("expression"));
			try {
				unit.setGUID(new GUID(getAttribute("guid")));
			} catch (PropertyVetoException ex) {
				// A vetoed GUID is only printed. The unit is still added with the GUID it had.
				ex.printStackTrace();
			}
			// Units are added in file order.
			unitModel.add(unit);
		}
		clearLastChars();
	}
}
