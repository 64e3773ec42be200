/*
 * Writes the user data sets of a data model inside a userdata_model element. Each data set becomes
 * a data element whose attributes hold its name, the name of its column format and the key of its
 * process step. The inherited data-object writer then adds its metadata, and a column-data block
 * follows with the values written column by column.
 */
package se.belbezo.babar.io.writers.datamodel.userdatamodel;

import java.util.Iterator;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.io.writers.BasicXMLPersistence;
import se.belbezo.facilialib.io.writers.DataObjectXMLPersistence;

public class UserDataModelXMLPersistence extends DataObjectXMLPersistence<DataModel> {

	public UserDataModelXMLPersistence(){
		this(null);
	}
	
	public UserDataModelXMLPersistence(BasicXMLPersistence<DataModel> writer) {
		super(writer);
	}
	
	public void store(DataModel object) {
		startTag("userdata_model");
		Iterator iterator = object.getUserDataModel().iterator();
		while (iterator.hasNext()) {
			ColumnBasedData data = (ColumnBasedData) iterator.next();
			// The cast on the line above already throws for any other type, so this check only
			// skips null entries.
			if(data instanceof ColumnBasedData){
				storeData(data);	
			}	
		}
		endTag("userdata_model");
	}
	
	public void storeData(ColumnBasedData data) {


		setAttribute("name", data.getName());	
		appendAttribute("columnformat", data.getColumnFormat().getName());	
		appendAttribute("process", data.getProcessStep().getKey());	
		startTag("data", attr);
		// stores meta objects
		super.storeDataObject(data);
		
		storeColumnData(data);

		endTag("data");
	}
	
	private void storeColumnData(ColumnBasedData data) {
		startTag("column-data");
		for (int i = 0; i < data.getColumnCount(); i++) {
			Object[] columData = data.getColumnValues(i, true);
			// Columns with no values are skipped, so the i attributes of the c elements can have
			// gaps, for example 0 and 2 with no 1.
			if(columData.length>0){
				clearAttributes();
				setAttribute("i", ""+i);
				startTag("c", attr);
				for (int j = 0; j < columData.length; j++) {
					clearAttributes();
					setAttribute("i", ""+j);
					// The value is read as row j of column i; a column with three values gives r
					// elements with i 0, 1 and 2.
					Object parThetaNrValue = data.getValueAt(j, i);
					// A null cell is passed to fullTag as null rather than as the string "null".
					fullTag ("r", attr, (parThetaNrValue==null?null:""+parThetaNrValue));
				}
				endTag("c");
			}
		}
		endTag("column-data");
	}

}
