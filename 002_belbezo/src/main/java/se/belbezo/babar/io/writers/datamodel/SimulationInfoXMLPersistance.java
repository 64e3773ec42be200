/*
 * Writes one SimulationInfo as a SimulationInfo element. Header attributes are gathered first:
 * date, GUID and build number, then optional type, group-by column, data column and MCMC run
 * settings. Under the header, each labelled data entry becomes a Data element holding one Stats
 * element per statistics set and one Statistic element per named statistic. Attributes build up in
 * the shared attr set and are used by the next tag that takes attr, so they must all be added
 * before that tag is opened.
 */
package se.belbezo.babar.io.writers.datamodel;

import se.belbezo.babar.domain.data.SimulationInfo;
import se.belbezo.babar.domain.settings.MCMCSettings;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;
import se.belbezo.facilialib.io.writers.BasicXMLPersistence;

public class SimulationInfoXMLPersistance extends BasicXMLPersistence<SimulationInfo> {

	public void store(SimulationInfo object) {
		setAttribute("SimulationDate", object.getSimulationDate());
		appendAttribute("SimulationGUID", object.getSimulationGUID());
    	appendAttribute("BuildNum", object.getBuildNum());
    	// The optional attributes below are left out entirely when their source is null, rather
    	// than written empty.
    	if(object.getSimulationType() != null) {
    		appendAttribute("SimulationType", (object.getSimulationType().getKey()));
    	}
		if(object.getGroupByCol() != null) {
			appendAttribute("GroupByCol", object.getGroupByCol());
		}
		// The data column value is written only together with its column name.
		if(object.getDataColumnName() != null) {
			appendAttribute("DataColumnName", object.getDataColumnName());
			appendAttribute("DataColumnValue", object.getDataColumnValue());
		}
		
		// maxR and maxMCSE belong to the simulation info itself, yet they are written only when
		// MCMC settings exist.
		if(object.getMCMCSettings() != null) {
			MCMCSettings mcmcSettings = object.getMCMCSettings();
			appendAttribute("Iterations", mcmcSettings.getIterations() + "");
			appendAttribute("Burnin",  mcmcSettings.getBurnin() + "");
			appendAttribute("Thin",   mcmcSettings.getThin() + "");
			appendAttribute("Dispersion",   mcmcSettings.getDispersion() + "");
			appendAttribute("Chains",   mcmcSettings.getNumberChains() + "");
			appendAttribute("PosteriorEstimationMethod",   mcmcSettings.getEstimationMethod().getKey());
			appendAttribute("maxR", object.getMaxR() + "");
			appendAttribute("maxMCSE", object.getMaxMCSE() + "");
		}
			
		// Opened only now, after every header attribute has been added to attr.
		startTag("SimulationInfo", attr);		
		
		for(String label : object.getDataInfos().keySet()) {
			SimulationInfo.DataInfo datainfo = object.getDataInfos().get(label);
			// Each Data element gets its map label and the entry's data GUID.
			setAttribute("Label", label);
			appendAttribute("GUID", datainfo.getDataGUID()+"");
			startTag("Data", attr);
			for(Statistics statdef : datainfo.getStats()) {
				startTag("Stats");
				for(Statistic statistic : statdef.getStatistics()) {
					setAttribute("Name", statistic.getName());
					Object o = statdef.getValue(statistic);
					// A statistic with no value is written as "-" so that the element always has
					// text.
					fullTag("Statistic", attr, o==null?"-":o.toString());	
				}
				endTag("Stats");
			}
			endTag("Data");
		}		
		endTag("SimulationInfo");
		
	}

}
