package se.belbezo.facilialib.io;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Base of the persisters that read an object from an XML document with the serializer registered
 * for its element in SerializerRegistry.
 */
public abstract class AbstractXMLPersister {

	/**
	 * Reads the document and deserializes the first element with the given name, the root
	 * included.
	 */
	protected Object load(InputStream in, String element) throws IOException, PersistenceException {
		// Looked up before parsing, so an unknown element fails without reading the stream.
		ISerializer serializer = SerializerRegistry.getSerializer(element);
		if (serializer == null)
			throw new PersistenceException("No serializer for " + element);
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities, external DTDs and XInclude are all turned off, so the parser
			// reads nothing but the given stream.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			// The stream is not closed here; the caller owns it.
			Document document = factory.newDocumentBuilder().parse(in);
			// Elements come in document order; item(0) is null when none has the name.
			Element e = (Element) document.getElementsByTagName(element).item(0);
			if (e == null)
				throw new PersistenceException("No " + element + " element");
			return serializer.deserialize(e);
		} catch (SAXException e) {
			throw new PersistenceException(e);
		} catch (ParserConfigurationException e) {
			throw new PersistenceException(e);
		}
	}
}
