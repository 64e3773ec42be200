package se.belbezo.babar.io.readers.datamodel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.facilialib.io.readers.BasicXMLHandler;

/**
 * Reads one exported column format: the "columnformat-definition" element with its name, and a
 * "c" element per column whose text is the key of the column definition.
 */
public class ColumnFormatXMLHandler extends BasicXMLHandler<ColumnFormat> {

	private ColumnFormat columnFormat;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// A definition element without a name leaves the current format as it is.
		if (qName.equals("columnformat-definition") && attributes.getValue("name") != null) {
			columnFormat = new ColumnFormat(attributes.getValue("name"));
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// super runs first, so the text collected for this element is still there to read.
		super.endElement(uri, localName, qName);
		if (qName.equals("c")) {
			// The element's text is the key of the column definition.
			ColumnDefinition definition = ColumnDefinition.getByKey(getLastChars());
			columnFormat.addColumn(new ColumnImpl(definition, getAttribute("name")));
		}
		// Cleared after every element, so one element's text never carries into the next.
		clearLastChars();
	}

	public ColumnFormat getColumnFormat() {
		return columnFormat;
	}
}
