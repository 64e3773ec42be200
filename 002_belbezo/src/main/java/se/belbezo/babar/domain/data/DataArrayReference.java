/*
 * Holds three identifiers, for a data object, a column and a group, each set by the constructor.
 */
package se.belbezo.babar.domain.data;

import se.belbezo.facilialib.domain.common.GUID;

public class DataArrayReference {


	private GUID dataObjectID;
	private GUID columnID;
	private GUID groupID;

	public DataArrayReference(GUID dataObjectID, GUID columnID, GUID groupID) {
		this.dataObjectID = dataObjectID;
		this.columnID = columnID;
		this.groupID = groupID;
	}
	
}
