package se.belbezo.babar.domain.data;

import se.belbezo.babarlib.domain.data.ColumnInfo;
import se.belbezo.facilialib.domain.common.GUID;

public class DataColumnReference {
	// Each column has two GUIDs. One pointing to the data object and one pointing
	// to the actual data column. The value here is a reference to a column in a
	// DataObject
	private GUID dataObjectID;
	private GUID columnID;
	
	/**
	 * Both IDs are stored as given, with no null check, so either may be null.
	 */
	public DataColumnReference(GUID aDataObjectID, GUID aColumnID) {
		setDataObjectID(aDataObjectID);
		setColumnID(aColumnID);
	}
	
	public DataColumnReference(ColumnInfo aColumnInfo) {
		// The parent reference becomes the data object ID and the column's own GUID becomes the
		// column ID.
		this(aColumnInfo.getParentRef(), aColumnInfo.getGuid());
	}
	
	public void setDataObjectID(GUID aDataObjectID) {
		dataObjectID	=	aDataObjectID;
	}
	
	public GUID getDataObjectID() {
		return dataObjectID;
	}
	
	public void setColumnID(GUID aColumnID) {
		columnID	=	aColumnID;
	}
	
	public GUID getColumnID() {
		return columnID;
	}
}
