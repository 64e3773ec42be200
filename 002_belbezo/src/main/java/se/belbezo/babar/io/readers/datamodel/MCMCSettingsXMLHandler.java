package se.belbezo.babar.io.readers.datamodel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.settings.MCMCSettings;
import se.belbezo.facilialib.io.readers.BasicXMLHandler;
import se.belbezo.facilialib.resources.Resources;

/**
 * Reads the MCMC sampler settings, each an integer child element stored under its own element
 * name.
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
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		try
		{
			if(settings != null)
			{
				if(qName.equals("mcmc-burnin"))
				{
					// Non-numeric or padded text throws NumberFormatException, which is logged
					// below while the setting stays unchanged.
					settings.putSetting("mcmc-burnin", Integer.parseInt(getLastChars()));
				}
				if(qName.equals("mcmc-chains"))
				{
					settings.putSetting("mcmc-chains", Integer.parseInt(getLastChars()));
				}
				else if(qName.equals("mcmc-iterations"))
				{
					settings.putSetting("mcmc-iterations", Integer.parseInt(getLastChars()));
				}
				if(qName.equals("mcmc-thin"))
				{
					settings.putSetting("mcmc-thin", Integer.parseInt(getLastChars()));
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
