/*
 * Reads user data tables into the data model's UserDataModel. A data start tag creates a
 * ColumnBasedData, links it to the column format of the same name and adds it to the model at
 * once. The c and r tags set the column and row indices, and each r end tag writes its text into
 * the cell at those indices. The data end tag sets the process step from the process key
 * remembered at its start.
 */
package se.belbezo.babar.io.readers.datamodel;

import java.beans.PropertyVetoException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.UserDataModel;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.domain.data.EDataProcessStep;
import se.belbezo.facilialib.io.readers.DataObjectXMLHandler;

public class UserDataModelXMLHandler extends DataObjectXMLHandler<DataModel>
{
	private UserDataModel userDataModel;
	private ColumnBasedData columnBasedDataTmp;
	private int colind;
	private int rowind;
	private String processKey;
	
	public UserDataModelXMLHandler()
	{}

	@Override
	public void init(DataModel data)
	{
		userDataModel = data.getUserDataModel();

		super.init(data);
	}
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if(qName.equals("data"))
		{
			columnBasedDataTmp = new ColumnBasedData();
			// The data object tags stored with it (GUID, comment, author...) are read into it.
			setObject(columnBasedDataTmp);
			// Get the info for the data
			String format = attributes.getValue("columnformat");
			processKey = attributes.getValue("process");
			String name = attributes.getValue("name");

			
			// Get format for data
			for(ColumnFormat cf : ((DataModel) userDataModel.getParent()).getColumnFormatModel())
			{
				if(cf.getName().equals(format))
				{
					columnBasedDataTmp.setColumnFormat(cf);
				}
			}
			
			// Set name
			try
			{
				columnBasedDataTmp.setName(name);
			}
			catch(PropertyVetoException ex)
			{
				ex.printStackTrace();
			}
			

			userDataModel.add(columnBasedDataTmp);
		}
		else if(qName.equals("column-data"))
		{
			
		}
		else if(qName.equals("c"))
		{
			// A missing or non-numeric i attribute throws a NumberFormatException out of
			// startElement.
			colind = Integer.parseInt(attributes.getValue("i"));
		}
		else if(qName.equals("r"))
		{
			rowind = Integer.parseInt(attributes.getValue("i"));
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
		
		if(qName.equals("userdata_model"))
		{
			
		}
		else if(qName.equals("data"))
		{
			columnBasedDataTmp.setProcessStep(EDataProcessStep.getByKey(processKey));
			processKey = null;
		}
		else if(qName.equals("column-data"))
		{
			
		}
		else if(qName.equals("c"))
		{
			
		}

		else if(qName.equals("r"))
		{
			// For example, <c i="2"><r i="0">5</r></c> stores "5" at row 0, column 2: the row
			// index comes from this r tag and the column index from the last c tag seen.
			String value = getLastChars();
			columnBasedDataTmp.setValueAt(value, rowind, colind);
		}
		
		clearLastChars();
	}
	

	@Override
	public ColumnBasedData getObject()
	{
		return (ColumnBasedData) super.getObject();
	}
}
