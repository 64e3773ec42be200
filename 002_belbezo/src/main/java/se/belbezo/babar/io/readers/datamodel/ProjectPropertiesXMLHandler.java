package se.belbezo.babar.io.readers.datamodel;

import org.xml.sax.SAXException;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.facilialib.io.readers.DataObjectXMLHandler;

/**
 * Reads the "project-properties" element (author, comment, GUID and the other data object tags)
 * into the data model's project properties.
 */
public class ProjectPropertiesXMLHandler extends DataObjectXMLHandler<DataModel> {

	@Override
	public void init(DataModel data) {
		super.init(data);
		// From here on, the handler works on the project properties rather than on the model
		// itself.
		setObject(data.getProjectProperties());
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// super handles the tag before its text is dropped.
		super.endElement(uri, localName, qName);
		// Each tag's text is read on its own.
		clearLastChars();
	}
}
