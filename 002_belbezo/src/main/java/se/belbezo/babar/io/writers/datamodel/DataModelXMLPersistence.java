/*
 * Top-level XML writer for a DataModel. installDefaultHandlers registers one sub-writer per
 * section under a string key, and each sub-writer is built with this object as its wrapped writer.
 * store opens a data-model element, looks up each handler by key, and lets it write its part of
 * the same model before closing the element. The section order comes from store, not from the
 * registration order, and every key used in store must match a key registered here.
 */
package se.belbezo.babar.io.writers.datamodel;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.io.writers.datamodel.userdatamodel.ColumnFormatModelXMLPersistance;
import se.belbezo.babar.io.writers.datamodel.userdatamodel.UnitConversionModelXMLPersistance;
import se.belbezo.babar.io.writers.datamodel.userdatamodel.UnitModelXMLPersistance;
import se.belbezo.babar.io.writers.datamodel.userdatamodel.UserDataModelXMLPersistence;
import se.belbezo.babar.io.writers.simulationmodel.MCMCSettingsXMLPersistence;
import se.belbezo.facilialib.io.writers.BasicXMLPersistence;
import se.belbezo.facilialib.io.writers.DataObjectXMLPersistence;

public class DataModelXMLPersistence extends DataObjectXMLPersistence<DataModel>{
	
	public DataModelXMLPersistence(){
		this(null);
	}

	public DataModelXMLPersistence(BasicXMLPersistence<DataModel> writer) {
		super(writer);
	}
	
	/**
	 * Keys are the lookup names used by store, so renaming one here without changing store breaks
	 * the lookup for that section.
	 */
	protected void installDefaultHandlers() {
		register("project_properties", new ProjectPropertiesXMLPersistence(this));
		register("settings", new SettingsXMLPersistence(this));
		register("mcmc-settings", new MCMCSettingsXMLPersistence(this));
		register("userdata_model", new UserDataModelXMLPersistence(this));

		register("columnformat_model", new ColumnFormatModelXMLPersistance(this));
		
		register("unit_model", new UnitModelXMLPersistance(this));
		register("unitconversionmodel", new UnitConversionModelXMLPersistance(this));
		
	}
	
	/**
	 * Column formats are written before user data, whose data elements name their column format,
	 * and units are written before the conversions that point at them by GUID.
	 */
	public void store(DataModel object) {
		startTag("data-model");
		((BasicXMLPersistence<DataModel>)getHandler("project_properties")).store(object);
		((BasicXMLPersistence<DataModel>)getHandler("settings")).store(object);
		((BasicXMLPersistence<DataModel>)getHandler("columnformat_model")).store(object);
		((BasicXMLPersistence<DataModel>)getHandler("userdata_model")).store(object);
		((BasicXMLPersistence<DataModel>)getHandler("mcmc-settings")).store(object);

		((BasicXMLPersistence<DataModel>)getHandler("unit_model")).store(object);
		((BasicXMLPersistence<DataModel>)getHandler("unitconversionmodel")).store(object);
		
		endTag("data-model");
	}

}
