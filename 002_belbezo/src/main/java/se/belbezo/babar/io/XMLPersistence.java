/*
 * Writes a project's data and presentation models to XML files and reads the data model back. To
 * read, a filter bound to the target model is chained onto a SAX parser's reader with external
 * entities and DTD loading off, and its parse fills the model. To write, each writer builds its
 * document in memory, header then model, and one private method sends that text to the file.
 */
package se.belbezo.babar.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.PresentationModel;
import se.belbezo.babar.io.readers.datamodel.DataModelXMLFilter;
import se.belbezo.babar.io.writers.PresentationModelXMLPersistence;
import se.belbezo.babar.io.writers.datamodel.DataModelXMLPersistence;
import se.belbezo.facilialib.io.writers.BasicXMLPersistence;

/**
 * Writes the models of a project to their XML files and reads them back, with the writers and
 * reader filters of each model.
 */
public class XMLPersistence {

	private static final XMLPersistence instance = new XMLPersistence();

	public static XMLPersistence getInstance() {
		return instance;
	}

	/**
	 * Fills the data model from the file; each section is read by the handler registered for it.
	 */
	public void readDataModel(File file, DataModel dataModel) throws IOException {
		DataModelXMLFilter filter = new DataModelXMLFilter();
		// Binds the model the handlers fill; it has to run before parse.
		filter.init(dataModel);
		InputStream input = new FileInputStream(file);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// keep external entities and DTDs out of the parsed file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The filter parses by handing the input to this parent reader and taking its events.
			filter.setParent(factory.newSAXParser().getXMLReader());
			filter.parse(new InputSource(input));
		} catch (SAXException e) {
			// SAX failures leave as IOException with the file's name, so callers catch one
			// exception type.
			throw new IOException("Failed to read " + file.getName() + ": " + e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} finally {
			// Closes the stream on success and on every failure, parser setup included.
			input.close();
		}
	}

	public void storeDataModel(File file, DataModel dataModel) throws IOException {
		DataModelXMLPersistence writer = new DataModelXMLPersistence();
		writer.createHeader();
		writer.store(dataModel);
		write(file, writer);
	}

	public void storePresentationModel(File file, PresentationModel presentationModel) throws IOException {
		PresentationModelXMLPersistence writer = new PresentationModelXMLPersistence();
		writer.createHeader();
		writer.store(presentationModel);
		write(file, writer);
	}

	private void write(File file, BasicXMLPersistence<?> writer) throws IOException {
		// Without append, the stream empties any existing file; UTF-8 is named so the bytes do not
		// follow the platform's default charset.
		Writer output = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			// The whole document is held as one string and written in a single call.
			output.write(writer.toString());
		} finally {
			output.close();
		}
	}
}
