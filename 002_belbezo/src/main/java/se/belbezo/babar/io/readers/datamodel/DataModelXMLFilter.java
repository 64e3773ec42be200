/*
 * Registers, for each section element name of a saved data model, the handler that reads that
 * section into the DataModel.
 */
package se.belbezo.babar.io.readers.datamodel;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.facilialib.io.readers.BasicXMLFilter;

public class DataModelXMLFilter extends BasicXMLFilter<DataModel>
{

	@Override
	protected void installDefaultHandlers()
	{
		// Keys must match the element names exactly; the column format, user data and unit
		// sections use underscores, while the settings sections use hyphens.
		this.registerHandler("project-properties", new ProjectPropertiesXMLHandler());
		this.registerHandler("fit-settings", new FitSettingsXMLHandler());
		this.registerHandler("mcmc-settings", new MCMCSettingsXMLHandler());
		this.registerHandler("columnformat_model", new ColumnFormatModelXMLHandler());
		this.registerHandler("userdata_model", new UserDataModelXMLHandler());
		this.registerHandler("unit_model", new UnitModelXMLHandler());
		this.registerHandler("unitconversionmodel", new UnitConversionModelXMLHandler());
		
    }

}
