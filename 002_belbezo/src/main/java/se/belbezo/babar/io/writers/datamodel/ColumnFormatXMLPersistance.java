/*
 * Writes a single column format as XML: a columnformat-definition element named after the format,
 * holding one c element per column. Each c element carries the column's position and name as
 * attributes and the key of its column definition as text. The no-argument constructor passes null
 * as the wrapped writer.
 */
package se.belbezo.babar.io.writers.datamodel;

import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.facilialib.io.writers.BasicXMLPersistence;

public class ColumnFormatXMLPersistance extends BasicXMLPersistence<ColumnFormat>{


	public ColumnFormatXMLPersistance(){
		this(null);
	}

	public ColumnFormatXMLPersistance(BasicXMLPersistence<ColumnFormat> writer) {
		super(writer);
	}

	public void store(ColumnFormat object) {
		startTag("columnformat-definition");
		setAttribute("name", object.getName());
		startTag("columnformat-definition", attr);
		ColumnImpl column;
		for (int i = 0; i < object.getColumnCount(); i++) {
			column = object.getColumn(i);
			// The index is the column's position in the format, so the column at position 2 is
			// written with ind "2" plus its own name.
			setAttribute("ind", ""+i);
			appendAttribute("name", column.getName());
			fullTag("c",attr, column.getColdef().getKey());
		}

		endTag("columnformat-definition");
		endTag("columnformat-definition");
	}

}
