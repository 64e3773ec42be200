/*
 * Rebuilds the data model's unit conversion model from XML. Each unitconversion element names its
 * source and target units by GUID; when it closes, both are looked up in the unit model and, if
 * both are found, a UnitConversion with the given factor and name is added. The units must
 * therefore already be in the unit model when conversions are read.
 */
package se.belbezo.babar.io.readers.datamodel;

import java.beans.PropertyVetoException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.UnitConversionModel;
import se.belbezo.babar.domain.data.unit.Unit;
import se.belbezo.babar.domain.data.unit.UnitConversion;
import se.belbezo.babar.domain.settings.UnitModel;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.io.readers.BasicXMLHandler;

public class UnitConversionModelXMLHandler extends BasicXMLHandler<DataModel>
{
	private UnitConversionModel unitConversionModel;
	private UnitModel unitModel;
	
	public UnitConversionModelXMLHandler()
	{}

	@Override
	public void init(DataModel data)
	{
		unitConversionModel = data.getUnitConversionModel();
		// Cleared both here and when the section's root element starts, so a load replaces
		// existing conversions.
		unitConversionModel.clear();	
		
		unitModel = data.getUnitModel();

		super.init(data);
	}
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if(qName.equals("unitconversionmodel"))
		{
			unitConversionModel.clear();
		}
		else
		{
			super.startElement(uri, localName, qName, attributes);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		
		if(qName.equals("unitconversion"))
		{
			GUID fromGuid = new GUID(getAttribute("fromGUID"));
			GUID toGuid = new GUID(getAttribute("toGUID"));
			
			Unit fromObj = unitModel.getByGUID(fromGuid);
			Unit toObj = unitModel.getByGUID(toGuid);
			
			String name = getAttribute("name");
			
			// A conversion whose two units cannot both be found is dropped without notice.
			if(fromObj != null && toObj != null)
			{
				Double multiplicativefactor = null;
				
				// Text that is not a number leaves the factor null, and the conversion is still
				// created with it.
				try
				{
					multiplicativefactor = Double.parseDouble(getAttribute("multiplicativefactor"));
				}
				catch(NumberFormatException ex)
				{}
				
				UnitConversion unc = new UnitConversion(fromObj, toObj, multiplicativefactor);
				
				try
				{
					unc.setName(name);
				}
				catch(PropertyVetoException ex)
				{
					ex.printStackTrace();
				}
					
				unitConversionModel.add(unc);
			}
		}
		
		clearLastChars();
	}
	
	

}
