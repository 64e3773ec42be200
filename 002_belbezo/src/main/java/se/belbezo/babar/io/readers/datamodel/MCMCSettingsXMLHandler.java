/*
 * Fills the data model's MCMCSettings from the MCMC section; start tags carry nothing, and each
 * known setting is parsed from the element text when its tag closes.
 */
package se.belbezo.babar.io.readers.datamodel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.settings.MCMCSettings;
import se.belbezo.facilialib.io.readers.BasicXMLHandler;
import se.belbezo.facilialib.resources.Resources;

/**
 * Reads the MCMC sampler settings, each an integer child element stored under the settings' key
 * for it.
 */
public class MCMCSettingsXMLHandler extends BasicXMLHandler<DataModel>
{
	private MCMCSettings settings;
	
	
	
	public MCMCSettingsXMLHandler()
	{}

	@Override
	public void init(DataModel data)
	{
		settings = data.getMCMCSettings();

		super.init(data);
	}
	/**
	 * Start tags and their attributes are ignored, since every value is read in endElement.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// A non-integer value, such as "1e3" or an empty element, makes Integer.parseInt throw;
		// the exception is logged, no setting is stored for that element, and reading continues.
		try
		{
			if(settings != null)
			{
				if(qName.equals("mcmc-burnin"))
				{
					settings.putSetting(MCMCSettings.BURNIN, Integer.parseInt(getLastChars()));
				}
				if(qName.equals("mcmc-chains"))
				{
					settings.putSetting(MCMCSettings.CHAINS, Integer.parseInt(getLastChars()));
				}
				else if(qName.equals("mcmc-iterations"))
				{
					settings.putSetting(MCMCSettings.ITERATIONS, Integer.parseInt(getLastChars()));
				}
				if(qName.equals("mcmc-thin"))
				{
					settings.putSetting(MCMCSettings.THIN, Integer.parseInt(getLastChars()));
				}
			}
		}
		catch(Exception ex)
		{
			Resources.log("Failed to read", ex);
			ex.printStackTrace();
		}
		
		clearLastChars();
	}
	

}
