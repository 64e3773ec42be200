/*
 * Stores a two-column format through the XML persistence and reads the result back with toString.
 * It checks that each column becomes one c element, with its place in the column array as the ind
 * attribute, its display name as the name attribute, and its definition's key as the text.
 */
package se.belbezo.babar.io.writers.datamodel;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;

/**
 * The export of a column format (Export... on the data format settings page).
 */
public class ColumnFormatXMLPersistanceTest {

	@Test
	public void eachColumnIsWrittenWithItsPositionAndName() {
		ColumnFormat format = new ColumnFormat("Sites format", new ColumnImpl[] {
				new ColumnImpl(ColumnDefinition.CLASSIFICATION, "Site"), new ColumnImpl(ColumnDefinition.VALUE, "Value") });
		ColumnFormatXMLPersistance persistance = new ColumnFormatXMLPersistance();
		persistance.store(format);
		String xml = persistance.toString();
		// The whole XML is passed as the failure message, so a mismatch shows exactly what was
		// written.
		assertTrue(xml, xml.contains("<c ind=\"0\" name=\"Site\">" + ColumnDefinition.CLASSIFICATION.getKey() + "</c>"));
		assertTrue(xml, xml.contains("<c ind=\"1\" name=\"Value\">" + ColumnDefinition.VALUE.getKey() + "</c>"));
	}
}
