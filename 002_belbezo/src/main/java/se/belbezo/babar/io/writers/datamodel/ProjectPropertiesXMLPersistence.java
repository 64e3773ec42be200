/*
 * Writes a data model's project properties as a project-properties element whose name attribute is
 * always "model". The element's content comes from the inherited generic data-object writer.
 */
package se.belbezo.babar.io.writers.datamodel;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.ProjectProperties;
import se.belbezo.facilialib.io.writers.BasicXMLPersistence;
import se.belbezo.facilialib.io.writers.DataObjectXMLPersistence;

public class ProjectPropertiesXMLPersistence extends DataObjectXMLPersistence<DataModel> {

	public ProjectPropertiesXMLPersistence(){
		this(null);
	}
	
	public ProjectPropertiesXMLPersistence(BasicXMLPersistence<DataModel> writer) {
		super(writer);
	}
	
	public void store(DataModel object) {
		storeProjectProperties(object.getProjectProperties());
	}


	public void storeProjectProperties(ProjectProperties projectProperties) {
		setAttribute("name", "model");
		startTag("project-properties", attr);		
		storeDataObject(projectProperties);
		endTag("project-properties");
	}
	
}
