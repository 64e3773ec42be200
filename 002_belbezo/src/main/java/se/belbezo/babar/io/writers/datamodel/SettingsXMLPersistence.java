/*
 * Writes a data model's fit settings as one fit-settings element with a child element per setting.
 * Each list of preselected distributions is collapsed into one comma-separated text value by the
 * helper at the end of the class.
 */
package se.belbezo.babar.io.writers.datamodel;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.settings.FitSettings;
import se.belbezo.facilialib.io.writers.BasicXMLPersistence;

public class SettingsXMLPersistence  extends BasicXMLPersistence<DataModel> {

	public SettingsXMLPersistence() {
		this(null);
	}
	
	public SettingsXMLPersistence(BasicXMLPersistence<DataModel> writer) {
		super(writer);
	}
	
	public void store(DataModel object) {
		storeFitSettings(object.getFitSettings());
	}
	
	public void storeFitSettings(FitSettings fitSettings) {
		startTag("fit-settings");		
		fullTag("fit-method", fitSettings.getFitMethod());
		fullTag("fit-gof-method", fitSettings.getGOFMethod());
		
		fullTag("preselected-continuous", getDistsAsString(fitSettings.getPreSelectedContinuousDistsributions()));
		fullTag("preselected-discrete", getDistsAsString(fitSettings.getPreSelectedDiscreteDistributions()));	
		fullTag("binsize-method", fitSettings.getBinSizeMethod());
		fullTag("binsize-custom-value", fitSettings.getCustomBinSize());
		endTag("fit-settings");
		
	}

	/**
	 * Joins the names with commas and adds no trailing separator, so {"a","b","c"} becomes "a,b,c"
	 * and an empty array gives an empty string; a null array fails on its length.
	 */
	private String getDistsAsString(String[] distributions) {
		String result = "";
		for (int i = 0; i < distributions.length; i++) {
			result += distributions[i];
			if(i < (distributions.length -1)){
				result += ",";
			}
		}
		return result;
	}
	
}
