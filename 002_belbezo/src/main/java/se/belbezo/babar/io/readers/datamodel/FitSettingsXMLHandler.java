/*
 * Reads the fit settings section into the data model's FitSettings, one setting per child element,
 * each stored under a fixed key when its element closes. Element text is converted to an enum
 * constant, an integer or an array of distribution names before it is stored. After the closing
 * fit-settings tag the settings reference is dropped, so later elements with the same names are
 * ignored until init runs again.
 */
package se.belbezo.babar.io.readers.datamodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.settings.FitSettings;
import se.belbezo.babarlib.gui.components.plotView.BinSizeMethod;
import se.belbezo.babarlib.pdfFitting.EFitMethod;
import se.belbezo.babarlib.pdfFitting.EGOFMethod;
import se.belbezo.facilialib.io.readers.BasicXMLHandler;
import se.belbezo.facilialib.resources.Resources;

public class FitSettingsXMLHandler extends BasicXMLHandler<DataModel>
{
	private FitSettings settings;
	
	
	
	public FitSettingsXMLHandler()
	{}

	@Override
	public void init(DataModel data)
	{
		settings = data.getFitSettings();

		super.init(data);
	}
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// The section's own root tag needs no handling at start, so it is not passed to the base
		// handler.
		if(qName.equals("fit-settings"))
		{
			
		}
		else
		{
			super.startElement(uri, localName, qName, attributes);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// A value that fails to convert, such as an unknown enum name, is logged and skipped, and
		// reading carries on with the next element.
		try
		{
			if(settings != null)
			{
				if(qName.equals("fit-method"))
				{
					settings.putSetting("fit-fit-method", readMethod(getLastChars()));
				}
				if(qName.equals("fit-gof-method"))
				{
					settings.putSetting("fit-gof-method", readGOF(getLastChars()));
				}
				else if(qName.equals("preselected-continuous"))
				{
					settings.putSetting("fit-preselected-continous-distributions", readDists(getLastChars()));
				}
				if(qName.equals("preselected-discrete"))
				{
					settings.putSetting("fit-preselected-discrete-distributions", readDists(getLastChars()));
				}
				if(qName.equals("binsize-method"))
				{
					settings.putSetting("fit-binsize-method", readBinSizeMethod(getLastChars()));
				}
				else if(qName.equals("binsize-custom-value"))
				{
					settings.putSetting("fit-custom-binsize", readCustomBinSize(getLastChars()));
				}
				
				else if(qName.equals("fit-settings"))
				{
					settings = null;
				}
			}
		}
		catch(Exception ex)
		{
			Resources.log("Failed to read", ex);
			ex.printStackTrace();
		}
		
		// Runs whether or not the conversion above failed.
		clearLastChars();
	}

	private Object readConjLikelihood(String lastChars)
	{
		return null;
	}

	private Object readConjMethod(String lastChars)
	{
		return null;
	}

	private Integer readCustomBinSize(String lastChars)
	{
		// An empty element gives null rather than a number: "" gives null, "12" gives 12, and
		// "abc" throws a NumberFormatException that endElement logs.
		if(lastChars == null || lastChars.isEmpty())
		{
			return null;
		}
		else
		{
			return Integer.valueOf(lastChars);
		}
	}

	private Object readBinSizeMethod(String lastChars)
	{
		return BinSizeMethod.valueOf(lastChars);
	}

	private String[] readDists(String lastChars)
	{
		// Splits on commas only, with no trimming: "Normal,Gamma" gives two names, "Normal, Gamma"
		// keeps the space before Gamma, and empty text gives an empty array.
		Scanner scan = new Scanner(lastChars);
		scan.useDelimiter(",");
		
		List<String> distlist = new ArrayList<String>();
		while(scan.hasNext())
		{
			distlist.add(scan.next());
		}
		return distlist.toArray(new String[0]);
	}

	private EGOFMethod readGOF(String lastChars)
	{
		return EGOFMethod.valueOf(lastChars);
	}

	private EFitMethod readMethod(String lastChars)
	{
		return EFitMethod.valueOf(lastChars);
	}
	

}
