/*
 * Holds Statistics and a ParameterDistributionType for each group, keyed by any object, plus a
 * GUID for the data. The two values live in separate maps: putting statistics sets no
 * distribution, and removeGroup clears both for a key. Keys match by their equals and hashCode.
 */
package se.belbezo.babar.domain.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import se.belbezo.babar.domain.ParameterDistributionType;
import se.belbezo.babarlib.statistics.Statistics;
import se.belbezo.facilialib.domain.common.GUID;

public class ProcessedDataSet	{

	public ProcessedDataSet()	{
	}
		
	public void putGroupData(Object aGroupRef, Statistics someStatistics)	{
		data.put(aGroupRef,someStatistics);
	}
	
	public Statistics getData(Object aGroupRef)	{
		return data.get(aGroupRef);
	}
	
	public void setDistributionType(Object aGroupRef, ParameterDistributionType aDistributionType)	{
		dist.put(aGroupRef,aDistributionType);
	}
	
	public ParameterDistributionType getDistribution(Object aGroupRef)	{
		return dist.get(aGroupRef);
	}
	
	/**
	 * Groups are taken only from the statistics map, in insertion order because it is a
	 * LinkedHashMap, so a group with only a distribution is left out.
	 */
	public ArrayList<Object> getGroups()	{

		ArrayList<Object> arraylist = new ArrayList<Object>();
		arraylist.addAll(data.keySet());
		
		return arraylist;
	}	
	
	public void setDataId(GUID dataID) {
		id	=	dataID;
	}
	
	public GUID getDataId() {
		return id;
	}
	
	public void removeGroup(Object aGroupRef) {
		data.remove(aGroupRef);
		dist.remove(aGroupRef);
	}

	private HashMap<Object,ParameterDistributionType> dist = new HashMap<Object, ParameterDistributionType>();
	LinkedHashMap<Object,Statistics> data	=	new LinkedHashMap<Object, Statistics>();
	
	private GUID	id;
	
}
