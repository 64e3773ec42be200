/*
 * Writes every column format in a data model's ColumnFormatModel inside a columnformat_model
 * element. Each format becomes a named columnformat-definition element with one c element per
 * column, carrying the column's position and name and, as text, its column-definition key. An
 * empty model gives an empty columnformat_model element.
 */
package se.belbezo.babar.io.writers.datamodel.userdatamodel;

import java.util.Iterator;

import se.belbezo.babar.domain.ColumnFormatModel;
import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.facilialib.io.writers.BasicXMLPersistence;
import se.belbezo.facilialib.io.writers.DataObjectXMLPersistence;

public class ColumnFormatModelXMLPersistance  extends DataObjectXMLPersistence<DataModel> {

	public ColumnFormatModelXMLPersistance(){
		this(null);
	}
	
	public ColumnFormatModelXMLPersistance(BasicXMLPersistence<DataModel> writer) {
		super(writer);
	}
	
	public void store(DataModel object) {
		startTag("columnformat_model");
		storeUserColumnFormatDefinitions(object.getColumnFormatModel());
		endTag("columnformat_model");
	}

	private void storeUserColumnFormatDefinitions(ColumnFormatModel object) {
		ColumnFormat userDefColFormat = null;
		ColumnImpl column;
		Iterator iterator = object.iterator();
		while (iterator.hasNext()) {
			// The iterator is raw, so every element must be a ColumnFormat or this cast throws
			// ClassCastException.
			userDefColFormat = (ColumnFormat) iterator.next();
			setAttribute("name", userDefColFormat.getName());
			startTag("columnformat-definition", attr);
			for (int i = 0; i < userDefColFormat.getColumnCount(); i++) {
				column = userDefColFormat.getColumn(i);
				// ind is the column's position in its format, which starts again at 0 for each
				// format.
				setAttribute("ind", ""+i);
				appendAttribute("name", column.getName());
				fullTag("c",attr, column.getColdef().getKey());
			}
			endTag("columnformat-definition");
		}
		
	}

}
