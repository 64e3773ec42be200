/*
 * Rebuilds the data model's column format model from XML. init empties the model, each
 * columnformat-definition start tag opens a new ColumnFormat named by its name attribute, every
 * nested c element adds one column to that format, and the definition's end tag adds the finished
 * format to the model.
 */
package se.belbezo.babar.io.readers.datamodel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.belbezo.babar.domain.ColumnFormatModel;
import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.io.readers.DataObjectXMLHandler;

public class ColumnFormatModelXMLHandler extends DataObjectXMLHandler<DataModel>
{
	private ColumnFormatModel columnFormatModel;
	private ColumnBasedData columnBasedDataTmp;
	private String processKey;
	private ColumnFormat columnformatTmp;
	
	public ColumnFormatModelXMLHandler()
	{}

	@Override
	public void init(DataModel data)
	{
		columnFormatModel = data.getColumnFormatModel();
		// Clearing here means a load replaces the formats already held instead of appending to
		// them.
		columnFormatModel.clear();

		super.init(data);
	}
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if(qName.equals("columnformat-definition"))
		{
			columnformatTmp = new ColumnFormat(attributes.getValue("name"));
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
		
		
		if(qName.equals("columnformat-definition"))
		{
			columnFormatModel.add(columnformatTmp);
		}
		else if(qName.equals("c"))
		{
			String name = getAttribute("name");
			
			// The element text is the key of the column definition, and the name attribute becomes
			// the column's name; c elements belong inside a definition, because they add to the
			// format currently being built.
			ColumnDefinition cd = ColumnDefinition.getByKey(getLastChars());
			
			columnformatTmp.addColumn(new ColumnImpl(cd, name));
		}
		
		clearLastChars();
	}
	

	@Override
	public ColumnBasedData getObject()
	{
		return (ColumnBasedData) super.getObject();
	}
}
